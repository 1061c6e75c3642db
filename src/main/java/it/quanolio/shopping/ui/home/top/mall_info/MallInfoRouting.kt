/*
 * Navigates from the mall info screen using the related Activity, and each route does nothing when
 * that context is null.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.home.visitus.VisitUsDetailsActivity

class MallInfoRouting : BaseRxRouting<Activity>(), MallInfoContract.Routing {

    override fun goToVisitUs() {
        relatedContext?.let {
            it.startActivity(Intent(it, VisitUsDetailsActivity::class.java))
        }
    }

    override fun goToParking() {
        relatedContext?.let {
            // The parking screen is left to the app-wide parking strategy.
            AppStrategiesFactory.getInstance().parkingStrategy.goToParking(it)
        }
    }

    /**
     * The cast gives null outside MainActivity, so this only switches tabs there.
     */
    override fun goToRewards() {
        (relatedContext as? MainActivity)?.bottomNavigationView?.selectedItemId =
            R.id.tab_rewards
    }
}
