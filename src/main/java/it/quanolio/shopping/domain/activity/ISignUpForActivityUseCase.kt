package it.quanolio.shopping.domain.activity

import io.reactivex.Single as y_2

import it.quanolio.androidsdk.models.Event

/**
 * Contract for signing a user up for an activity, called as a function.
 */
interface ISignUpForActivityUseCase {

    operator fun invoke(event: Event): y_2<Event>
}
