package it.quanolio.shopping.monitoring.usecase

import io.reactivex.Single

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region

/**
 * Implemented by RegionCheckInUseCase, which also adds the created action to the local guest.
 */
interface IRegionCheckInUseCase {

    /**
     * Performs the check-in in the given region.
     *
     * @param region The region where the user has checked-in
     * @return The check-in action created on the backend
     */
    operator fun invoke(region: Region): Single<Action>

}
