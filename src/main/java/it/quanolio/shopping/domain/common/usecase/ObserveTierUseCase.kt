/*
 * Turns the guest stream into a stream of tiers and skips guests that have no tier.
 */
package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.repository.IGuestRepository

class ObserveTierUseCase(
    private val guestRepository: IGuestRepository
) : IObserveTierUseCase {

    override operator fun invoke(): Observable<Tier> {
        // The null filter runs before the non-null assertion, so the assertion cannot throw;
        // distinct drops any tier emitted before, not only a repeat of the previous one.
        return guestRepository.observeGuest()
            .filter { user -> user.tier != null }
            .map { user -> user.tier!! }
            .distinct()
    }
}
