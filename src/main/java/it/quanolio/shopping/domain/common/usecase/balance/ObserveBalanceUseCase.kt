/*
 * Turns the guest stream into a balance stream that shows 0 before any guest arrives and emits
 * again only when the balance changes.
 */
package it.quanolio.shopping.domain.common.usecase.balance

import io.reactivex.Observable
import it.quanolio.shopping.repository.IGuestRepository

class ObserveBalanceUseCase(
    private val guestRepository: IGuestRepository
) : IObserveBalanceUseCase {
    override operator fun invoke(): Observable<Int?> {
        // Starts with 0; distinctUntilChanged drops repeats, so balances 0, 10, 10, 20, 10 emit 0, 10, 20, 10.
        return guestRepository.observeGuest()
            .map { it.balance }
            .startWith(0)
            .distinctUntilChanged()
    }
}
