/*
 * Profile-info routing: the points screen is reached by selecting the rewards tab on
 * MainActivity's bottom navigation, and any other context does nothing.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity

class ProfileInfoRouting : BaseRxRouting<Activity>(), ProfileInfoContract.Routing {
    override fun goToPointsScreen() {
        (relatedContext as? MainActivity)?.bottomNavigationView?.selectedItemId = R.id.tab_rewards
    }
}
