/*
 * Refreshes activities through the repository and drops the fetched value, so callers see only
 * completion or the error.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import io.reactivex.Completable
import it.quanolio.shopping.repository.IActivityRepository

class RefreshActivitiesUseCase(private val activityRepository: IActivityRepository): IRefreshActivitiesUseCase {
    override operator fun invoke(): Completable = activityRepository.refreshActivities()
        .ignoreElement()
}
