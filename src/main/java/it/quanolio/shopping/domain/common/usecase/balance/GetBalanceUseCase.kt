/*
 * Reads the stored guest's balance synchronously, and returns 0 when there is no local guest.
 */
package it.quanolio.shopping.domain.common.usecase.balance

import it.quanolio.shopping.repository.IGuestRepository

class GetBalanceUseCase(private val guestRepository: IGuestRepository) : IGetBalanceUseCase {
    override operator fun invoke(): Int {
        return guestRepository.getLocalGuest()?.balance ?: 0
    }
}
