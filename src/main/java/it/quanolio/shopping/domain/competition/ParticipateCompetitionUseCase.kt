/*
 * Joins a competition and, only after that succeeds, refreshes the guest. Once the refresh
 * succeeds, it expires the cached rows data and clears the see-all reward and competition caches.
 * If either request fails, the Completable ends with that error and the caches are left untouched.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Completable
import io.reactivex.Scheduler
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.repository.IGuestRepository

class ParticipateCompetitionUseCase(
    private val ioScheduler: Scheduler,
    private val competitionRepository: ICompetitionRepository,
    private val guestRepository: IGuestRepository,
    private val cacheManager: ICacheManager
) : IParticipateCompetitionUseCase {
    override fun invoke(competition: RowItem.Competition): Completable =
        competitionRepository.participate(competition.id)
            .subscribeOn(ioScheduler)
            .flatMap { guestRepository.refreshGuest() }
            .doOnSuccess {
                cacheManager.expireCacheByTags(KeyTag.ROWS_DATA)
                cacheManager.clearCacheByTags(
                    KeyTag.SEE_ALL_REWARDS,
                    KeyTag.SEE_ALL_COMPETITIONS
                )
            }
            .ignoreElement()
}
