/*
 * Serves the tier list through ICacheManager under a fixed key and tag, handing it the API call
 * and a one-hour ExpirationTime, and finds single tiers by id in that same list.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.tiers.model.TierData

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class TierRepository(private val consumerApi: ConsumerApi, private val cacheManager: ICacheManager) : ITierRepository {

    /**
     * The anonymous TypeToken subclass keeps the generic List<TierData> type, which a plain class
     * literal would lose to erasure, for the cache manager to use.
     */
    private val typeToken: Type = object : TypeToken<List<TierData>>() {}.type

    override fun getTiers(): Single<List<TierData>> {
        return cacheManager.getCachedData(
                KeyTag.LOYALTY_BALANCE,
                TIERS_CACHE_KEY,
                typeToken,
                ExpirationTime(1, TimeUnit.HOURS)
        ) { consumerApi.getTiers() }
    }

    /**
     * An unknown id ends the Single with NoSuchElementException.
     */
    override fun getTier(id: Int): Single<TierData> = getTiers().map { it.find { it.id == id } ?: throw NoSuchElementException("No tier $id") }

    companion object {
        const val TIERS_CACHE_KEY = "tiers_cache_key"
    }

}
