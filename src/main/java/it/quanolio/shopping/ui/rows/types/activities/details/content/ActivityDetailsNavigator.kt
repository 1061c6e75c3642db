/*
 * Opens the main screen with the rewards tab selected. FLAG_ACTIVITY_CLEAR_TOP brings an existing
 * MainActivity in the task forward and finishes the activities above it, and SELECT_TAB_ONCE
 * carries the tab id.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import android.content.Context
import android.content.Intent
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity

class ActivityDetailsNavigator(
    private val context: Context
) : IActivityDetailsNavigator {

    override fun goToRewardsTab() {
        with(Intent(context, MainActivity::class.java)) {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("SELECT_TAB_ONCE", R.id.tab_rewards)
            context.startActivity(this)
        }
    }

}
