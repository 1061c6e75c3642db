/*
 * Tests the CacheManager from the global Koin container: entries are keyed by a tag and a body
 * string, read through getCachedData with an expiration time, and invalidated by tag. The first
 * test counts loader calls to tell cache hits from fetches; the second checks expiry by age and
 * the separation of keys.
 */
package it.quanolio.shopping.manager.cache

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.androidsdk.models.Media
import it.quanolio.shopping.api.model.rows.RowItem
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import it.quanolio.shopping.testing.AppTest
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheManagerTest : AppTest() {
    /**
     * TypeToken keeps the generic List<RowItem.Competition> type, which a plain class literal
     * would lose to erasure.
     */
    private val type = object : TypeToken<List<RowItem.Competition>>() {}.type
    private val hour = ExpirationTime(1, TimeUnit.HOURS)
    private val competitions = listOf(RowItem.Competition(7, "Quiz", Media(), "31/12", 50, "Win", true))
    private lateinit var cache: CacheManager

    @Before
    fun setUp() {
        cache = GlobalContext.get().get<ICacheManager>() as CacheManager
    }

    @Test
    fun `E4 cached read, expire and clear by tag`() {
        var calls = 0
        // Uses the overload that takes a loader, and the lambda counts each time the cache falls
        // through to it.
        val read = { cache.getCachedData(KeyTag.SEE_ALL_COMPETITIONS, "url", type, hour) { calls++; Single.just(competitions) }.blockingGet() }
        read()
        val cached = read()[0]
        assertEquals(competitions[0].copy(thumbnail = cached.thumbnail), cached)
        // The second read is served from the cache, so the loader has run once.
        assertEquals(1, calls)
        cache.expireCacheByTags(KeyTag.SEE_ALL_COMPETITIONS)
        // After expiry by tag, the overload without a loader reports Expired rather than NoData,
        // and the next read reloads, bringing calls to 2.
        assertTrue(cache.getCachedData(KeyTag.SEE_ALL_COMPETITIONS, "url", type, hour) is CacheData.Expired)
        read()
        assertEquals(2, calls)
        // Clearing removes the entry entirely, so the lookup now gives NoData; clearing a tag with
        // no entries alongside it is expected to cause no error.
        cache.clearCacheByTags(KeyTag.LOYALTY_BALANCE, KeyTag.SEE_ALL_COMPETITIONS)
        assertEquals(CacheData.NoData, cache.getCachedData(KeyTag.SEE_ALL_COMPETITIONS, "url", type, hour))
    }

    @Test
    fun `an entry older than its expiration time is expired, other bodies and tags are kept apart`() {
        cache.cacheData(KeyTag.SEE_ALL_COMPETITIONS, "a", competitions)
        // Sleeping 5 ms makes the entry older than the 1 ms expiration.
        Thread.sleep(5)
        assertTrue(cache.getCachedData(KeyTag.SEE_ALL_COMPETITIONS, "a", type, ExpirationTime(1, TimeUnit.MILLISECONDS)) is CacheData.Expired)
        // The same tag with another body and the same body under another tag are both misses.
        assertEquals(CacheData.NoData, cache.getCachedData(KeyTag.SEE_ALL_COMPETITIONS, "b", type, hour))
        assertEquals(CacheData.NoData, cache.getCachedData(KeyTag.SEE_ALL_REWARDS, "a", type, hour))
    }
}
