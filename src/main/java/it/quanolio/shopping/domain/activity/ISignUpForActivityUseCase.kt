/*
 * Contract for signing up to an event; the Single emits the resulting event.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event

interface ISignUpForActivityUseCase {

    operator fun invoke(event: Event): Single<Event>
}
