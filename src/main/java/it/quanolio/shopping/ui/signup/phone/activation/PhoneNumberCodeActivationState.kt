/*
 * The outcomes of checking the SMS code: success carries the new session, and error carries the
 * cause.
 */
package it.quanolio.shopping.ui.signup.phone.activation

import it.quanolio.androidsdk.models.auth.Session

sealed class PhoneNumberCodeActivationState {
    class SuccessState(val session: Session) : PhoneNumberCodeActivationState()
    class ErrorState(val err: Throwable) : PhoneNumberCodeActivationState()
    object LoadingState : PhoneNumberCodeActivationState()
}
