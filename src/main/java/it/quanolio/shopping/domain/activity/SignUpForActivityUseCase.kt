/*
 * Signs up for an event through the API on the IO scheduler, then refreshes the guest, then marks
 * the event as signed up locally. The event returned by the local marking is emitted. On success,
 * the row data caches are expired and the see-all rewards and activities caches cleared.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Scheduler
import io.reactivex.Single

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.IActivityRepository
import it.quanolio.shopping.repository.IGuestRepository

class SignUpForActivityUseCase(
    private val ioScheduler: Scheduler,
    private val quanolioApi: IQuanolioApi,
    private val activityRepository: IActivityRepository,
    private val guestRepository: IGuestRepository,
    private val cacheManager: ICacheManager
) : ISignUpForActivityUseCase {

    /**
     * Each step starts only after the previous one succeeds; an error at any step ends the chain,
     * skipping the later steps and the cache updates.
     */
    override operator fun invoke(event: Event): Single<Event> =
        quanolioApi
            .signUpForActivity(event.id)
            .subscribeOn(ioScheduler)
            .flatMap { guestRepository.refreshGuest() }
            .flatMap { Single.fromCallable { activityRepository.markAsSignedUpLocally(event) } }
            .doOnSuccess {
                cacheManager.expireCacheByTags(KeyTag.ROWS_DATA)
                cacheManager.clearCacheByTags(KeyTag.SEE_ALL_REWARDS, KeyTag.SEE_ALL_ACTIVITIES)
            }
}
