/*
 * Streams balance values over time as an Observable.
 */
package it.quanolio.shopping.domain.common.usecase.balance

import io.reactivex.Observable

interface IObserveBalanceUseCase {
    operator fun invoke(): Observable<Int?>
}
