/*
 * The outcomes of an e-mail sign-up attempt; only the error carries data.
 */
package it.quanolio.shopping.ui.signup.email.signup

sealed class EmailSignUpState {
    object SuccessState : EmailSignUpState()
    object LoadingState : EmailSignUpState()
    class ErrorState(val err: Throwable) : EmailSignUpState()
}
