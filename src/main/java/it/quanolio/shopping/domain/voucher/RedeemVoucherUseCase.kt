/*
 * Redeems a voucher by id through the consumer API, then refreshes the guest, and completes only
 * after both steps succeed.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable
import io.reactivex.Scheduler

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository

class RedeemVoucherUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository

) : IRedeemVoucherUseCase {

    /**
     * The id is sent as a one-entry map under the key "id"; an error from either call ends the
     * Completable with that error.
     */
    override operator fun invoke(id: String): Completable =
        consumerApi
            .redeemVoucher(mapOf("id" to id))
            .subscribeOn(ioScheduler)
            .flatMap { guestRepository.refreshGuest() }
            .ignoreElement()
}
