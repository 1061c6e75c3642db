package it.quanolio.shopping.ui.signup

import it.quanolio.shopping.ui.signup.holder.StepKey

/** Events on the sign-in/sign-up bus shared by the holder and its steps. */
sealed class SignUpEvent {
    class NextEvent(val stepKey: StepKey) : SignUpEvent()
    class StepCompletedEvent(val stepKey: StepKey) : SignUpEvent()
    object NoPhoneNumberEvent : SignUpEvent()
}
