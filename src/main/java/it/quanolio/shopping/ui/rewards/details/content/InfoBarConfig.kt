/*
 * Immutable value pairing an integer icon resource id with its info text.
 */
package it.quanolio.shopping.ui.rewards.details.content

data class InfoBarConfig(
    val iconRes: Int,
    val infoText: String
)
