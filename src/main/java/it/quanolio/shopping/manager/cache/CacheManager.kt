/*
 * Caches request results as JSON in private shared preferences, keyed by tag and request body,
 * each with its save time and an expired flag. A read classifies an entry as missing, fresh or
 * expired against a lifetime the caller gives. The Rx wrapper serves fresh entries and otherwise
 * runs the request and stores its result. Expiring a tag keeps its data readable as stale, while
 * clearing a tag removes its entries.
 */
package it.quanolio.shopping.manager.cache

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Single
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

enum class KeyTag { ROWS_DATA, SEE_ALL_REWARDS, SEE_ALL_ACTIVITIES, SEE_ALL_COMPETITIONS, SEE_ALL_POSTS, LOYALTY_BALANCE, DYNAMIC_DEMOGRAPHICS }

/**
 * A cache lifetime, converted to milliseconds when it is compared.
 */
data class ExpirationTime(val amount: Long, val unit: TimeUnit)

/**
 * Expired still carries the data, so a caller of the plain read can show stale content.
 */
sealed class CacheData {
    object NoData : CacheData()
    data class Fresh(val data: Any) : CacheData()
    data class Expired(val data: Any) : CacheData()
}

interface ICacheManager {
    fun <T> getCachedData(key: KeyTag, body: String, type: Type, expirationTime: ExpirationTime, request: () -> Single<T>): Single<T>
    fun getCachedData(key: KeyTag, body: String, type: Type, expirationTime: ExpirationTime): CacheData
    fun cacheData(key: KeyTag, body: String, data: Any)
    fun expireCacheByTags(vararg tags: KeyTag)
    fun clearCacheByTags(vararg tags: KeyTag)
}

/** Entries are kept per tag and body as JSON with their save time; an expired entry keeps its data. */
class CacheManager(context: Context, private val gson: Gson) : ICacheManager {
    /**
     * The "data_cache" file, kept apart from StorageManager's "storage" file.
     */
    private val prefs = context.getSharedPreferences("data_cache", Context.MODE_PRIVATE)

    /**
     * For example, ROWS_DATA with body "home" gives "ROWS_DATA|home"; keysOf relies on this
     * prefix.
     */
    private fun entryKey(key: KeyTag, body: String) = "${key.name}|$body"

    @Suppress("UNCHECKED_CAST")
    override fun <T> getCachedData(key: KeyTag, body: String, type: Type, expirationTime: ExpirationTime, request: () -> Single<T>): Single<T> =
        Single.defer {
            // Expired entries and misses both refetch; stale data is never served on this path.
            when (val cached = getCachedData(key, body, type, expirationTime)) {
                is CacheData.Fresh -> Single.just(cached.data as T)
                else -> request().doOnSuccess { cacheData(key, body, it as Any) }
            }
        }

    override fun getCachedData(key: KeyTag, body: String, type: Type, expirationTime: ExpirationTime): CacheData {
        val entry = prefs.getString(entryKey(key, body), null)?.let { gson.fromJson(it, JsonObject::class.java) }
            ?: return CacheData.NoData
        // A JSON null in the data field comes back as null and counts as no data.
        val data: Any = gson.fromJson(entry.get("data"), type) ?: return CacheData.NoData
        val age = System.currentTimeMillis() - entry.get("time").asLong
        // For example, an entry saved 90 s ago with a one-minute lifetime gives 90000 > 60000, so
        // it is Expired; the expired flag forces Expired at any age.
        return if (entry.get("expired").asBoolean || age > expirationTime.unit.toMillis(expirationTime.amount)) CacheData.Expired(data)
        else CacheData.Fresh(data)
    }

    override fun cacheData(key: KeyTag, body: String, data: Any) {
        val entry = JsonObject().apply {
            // Each write resets the save time and clears the expired flag.
            addProperty("time", System.currentTimeMillis())
            addProperty("expired", false)
            add("data", gson.toJsonTree(data))
        }
        // apply writes to disk in the background, but reads through the same prefs see the value
        // at once.
        prefs.edit().putString(entryKey(key, body), entry.toString()).apply()
    }

    override fun expireCacheByTags(vararg tags: KeyTag) {
        val editor = prefs.edit()
        // All matching entries are rewritten through one editor and saved together by a single
        // apply.
        keysOf(tags).forEach { k ->
            val entry = gson.fromJson(prefs.getString(k, null), JsonObject::class.java)
            entry.addProperty("expired", true)
            editor.putString(k, entry.toString())
        }
        editor.apply()
    }

    override fun clearCacheByTags(vararg tags: KeyTag) {
        val editor = prefs.edit()
        // Removes every entry under the given tags, whatever its body.
        keysOf(tags).forEach { editor.remove(it) }
        editor.apply()
    }

    /**
     * Matches on the "TAG|" prefix, so a tag never catches a longer tag name that merely starts
     * with it.
     */
    private fun keysOf(tags: Array<out KeyTag>) = prefs.all.keys.filter { k -> tags.any { k.startsWith("${it.name}|") } }
}
