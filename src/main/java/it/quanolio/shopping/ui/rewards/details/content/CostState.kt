/*
 * Holds the cost label text with its colour resource and alpha.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.annotation.ColorRes

data class CostState(
    val text: String,
    @ColorRes val costTextColorRes: Int,
    val costTextAlpha: Float
)
