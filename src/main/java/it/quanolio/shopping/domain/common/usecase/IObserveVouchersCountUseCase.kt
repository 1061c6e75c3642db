/*
 * Contract for an Rx stream that emits a count of vouchers.
 */
package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable

interface IObserveVouchersCountUseCase {

    operator fun invoke(): Observable<Int>
}
