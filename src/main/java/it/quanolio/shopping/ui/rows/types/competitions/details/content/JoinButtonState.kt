/*
 * The join button's state, enabled or disabled, each with its own label text.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

sealed class JoinButtonState {
    data class Enabled constructor(val text: String) : JoinButtonState()
    data class Disabled constructor(val text: String) : JoinButtonState()
}
