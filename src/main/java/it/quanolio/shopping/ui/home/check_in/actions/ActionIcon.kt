/*
 * Maps each action kind to its drawable resource; the constant names match those of TriggerType.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import androidx.annotation.DrawableRes
import it.quanolio.shopping.R

enum class ActionIcon(@DrawableRes val drawable: Int) {
    CHECK_IN(R.drawable.ic_action_check_in),
    SCAN_QR(R.drawable.ic_action_scan_qr),
    FOLLOW_X_SHOPS(R.drawable.ic_action_follow_shops),
    COMPLETE_PROFILE(R.drawable.ic_action_complete_profile)
}
