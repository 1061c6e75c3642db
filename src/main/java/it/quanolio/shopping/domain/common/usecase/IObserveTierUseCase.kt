/*
 * Contract for an Rx stream of tier values that callers subscribe to.
 */
package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Tier

interface IObserveTierUseCase {

    operator fun invoke(): Observable<Tier>
}
