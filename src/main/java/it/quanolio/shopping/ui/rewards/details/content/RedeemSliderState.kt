/*
 * Immutable value bundling a slider's label, drawable background resource, enabled flag and
 * expanded flag, which defaults to false.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.annotation.DrawableRes

data class RedeemSliderState(
    val text: String,
    @param:DrawableRes val backgroundRes: Int,
    val isEnabled: Boolean,
    val isExpanded: Boolean = false
)
