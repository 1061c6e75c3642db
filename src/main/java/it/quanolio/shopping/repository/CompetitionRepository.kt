package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

import java.util.concurrent.TimeUnit

/**
 * Repository class that manages the data from the Competitions API endpoint.
 *
 */
class CompetitionRepository(
    private val quanolioApi: IQuanolioApi,
    private val consumerApi: ConsumerApi,
    private val cacheManager: ICacheManager
) : ICompetitionRepository {

    /**
     * Retrieves the list of competitions, going through the cache.
     *
     * @return Single - the list of competitions
     */
    override fun getCompetitions(dataUrl: String): Single<List<RowItem.Competition>> {
        // TypeToken keeps the generic list type at runtime so Gson can decode the cached list. A
        // plain class literal would lose the element type.
        val type = object : TypeToken<List<RowItem.Competition>>() {}.type
        // Entries are keyed by the see-all tag plus the data URL, so each URL is cached
        // separately, with a one-hour expiration time.
        return cacheManager.getCachedData(
                key = KeyTag.SEE_ALL_COMPETITIONS,
                body = dataUrl,
                type = type,
                expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        ) { quanolioApi.getAllListCompetitions(dataUrl) }
    }

    /**
     * Performs an API call to request the user to be enlisted for the given competition.
     *
     * @param id the id of the competition to be entered
     */
    override fun participate(id: Int): Single<Guest> {
        // The competition id is sent as a one-entry map under "id". The result is not cached.
        return consumerApi.participateCompetition(mapOf("id" to id))
    }

}
