package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Completable
import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Repository class that manages the data from the Demographics API endpoint.
 *
 */
class DemographicsRepository(
    private val api: ConsumerApi,
    private val cacheManager: ICacheManager
) : IDemographicsRepository {

    /**
     * Built once and shared by every cache read and write here, so all of them use the same list
     * type.
     */
    private val listType: Type = object : TypeToken<List<DynamicField>>() {}.type

    /**
     * Retrieves the demographic list through the cache, falling back to the API.
     *
     */
    override fun getDynamicDemographics(): Single<List<DynamicField>> =
        cacheManager.getCachedData(
                key = KeyTag.DYNAMIC_DEMOGRAPHICS,
                body = DYNAMIC_DEMOGRAPHICS,
                type = listType,
                expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        ) { api.getDynamicDemographics() }

    /**
     * Checks if any of the demographic fields is missing its value.
     *
     * @return Single - True if any field is missing its value, False otherwise.
     */
    override fun hasUnsetDemographicsFields(): Single<Boolean> {
        // A field whose value is null counts as unset. An empty field list gives false.
        return getDynamicDemographics()
            .map { fieldList -> fieldList.map(DynamicField::value) }
            .map { valueList -> valueList.any {it == null} }
    }

    /**
     * Retrieves the latest demographic list from the cache.
     *
     */
    override fun getDynamicDemographicsLocal(): List<DynamicField> {
        // An expiration of 9999 days, about 27 years, keeps a stored list from counting as expired
        // for this local read. Expired data would still be returned below.
        val data = cacheManager.getCachedData(
                key = KeyTag.DYNAMIC_DEMOGRAPHICS,
                body = DYNAMIC_DEMOGRAPHICS,
                type = listType,
                expirationTime = ExpirationTime(9999, TimeUnit.DAYS)
        )

        // Missing cache data yields an empty list rather than an error. Fresh and expired entries
        // are both used as-is.
        return when (data) {
            is CacheData.NoData -> emptyList()
            is CacheData.Fresh -> data.data as List<DynamicField>
            is CacheData.Expired -> data.data as List<DynamicField>
        }
    }

    /**
     * Sends a bulk update for the demographic fields.
     *
     * @param data the map of demographic fields
     * @return [Single] the list of demographic fields
     */
    override fun sendDemographics(data: Map<String, String>): Single<List<DynamicField>> =
        api.setDynamicDemographics(data)
            .doOnSuccess { newData ->
                cacheManager.cacheData(KeyTag.DYNAMIC_DEMOGRAPHICS, DYNAMIC_DEMOGRAPHICS, newData)
            }

    /**
     * Sends an update to the API for a single changed field in the demographics.
     *
     * @param field a changed [DynamicField] object
     * @return success or an error in case of failure
     */
    override fun sendSingleDemographic(field: DynamicField): Single<CompleteProfileResponse> =
        api.updateSingleDemographics(mapOf(field.key to field.value))
            .doOnSuccess {
                // Only the changed field was sent, so the cached list no longer matches the
                // server. It is cleared rather than patched.
                cacheManager.clearCacheByTags(KeyTag.DYNAMIC_DEMOGRAPHICS)
            }

    /**
     * Prefetches the demographics data and if successful caches the result.
     *
     */
    override fun prefetchData(): Completable {

        // Unlike getDynamicDemographics, this skips the cache lookup, always calls the API and
        // overwrites the cached list.
        return api.getDynamicDemographics().doOnSuccess { newData ->
            cacheManager.cacheData(
                KeyTag.DYNAMIC_DEMOGRAPHICS,
                DYNAMIC_DEMOGRAPHICS,
                newData
            )
        }.ignoreElement()
    }

    companion object {
        /**
         * Used as the cache body together with the tag, so every read and write here refers to the
         * same entry.
         */
        const val DYNAMIC_DEMOGRAPHICS = "dynamic_demographics"
    }

}
