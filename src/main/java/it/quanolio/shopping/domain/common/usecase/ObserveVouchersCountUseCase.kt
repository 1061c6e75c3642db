/*
 * Maps each guest emission to the size of its voucher list.
 */
package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable

import it.quanolio.shopping.repository.IGuestRepository

class ObserveVouchersCountUseCase(
    private val guestRepository: IGuestRepository,
) : IObserveVouchersCountUseCase {

    override operator fun invoke(): Observable<Int> {
        // With startWith, subscribers get 0 at once, before the repository emits, and a null
        // voucher list also counts as 0.
        return guestRepository.observeGuest()
            .map { guest -> guest.vouchers?.size ?: 0 }
            .startWith(0)
    }
}
