/*
 * Closed set of states for a sign-up button: hidden, or shown with a label as either enabled or
 * disabled.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

sealed class SignUpButtonState {

    object Hidden: SignUpButtonState()

    data class Enabled(val text: String): SignUpButtonState()

    data class Disabled(val text: String): SignUpButtonState()

}
