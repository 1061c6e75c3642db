/*
 * Dialog identifiers that the delegates report back with each button click, so the view model
 * knows which dialog answered.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.domain.common.model.DialogType

enum class RewardDetailsAlertDialogs : DialogType { ERROR, REGULAR_REDEMPTION, SWITCH_PAY_SUCCESS }

enum class RewardDetailsInputDialogs : DialogType { PLAYGROUND_REDEMPTION, SWITCH_PAY_REDEMPTION }
