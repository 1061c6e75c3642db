package it.quanolio.shopping.domain.common.usecase.balance

import io.reactivex.Observable
import it.quanolio.shopping.repository.IGuestRepository

class ObserveBalanceUseCase(
    private val guestRepository: IGuestRepository
) : IObserveBalanceUseCase {
    override operator fun invoke(): Observable<Int?> {
        // Starts with 0, and distinct() suppresses every value already seen, so balances 0, 10,
        // 20, 10 emit only 0, 10, 20.
        return guestRepository.observeGuest()
            .map { it.balance }
            .startWith(0)
            .distinct()
    }
}
