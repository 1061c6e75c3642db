/*
 * Routes from the activities list to the activity details screen, passing the selected id and the
 * array of ids to load.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity

class ActivitiesListRouting : BaseRxRouting<Activity>(), ActivitiesListContract.Routing {
    override fun goToEventSingle(id: Int, idArray: IntArray) {
        // relatedContext is null when no activity is attached, and then this route does nothing.
        relatedContext?.let {
            it.startActivity(Intent(it, ActivityDetailsActivity::class.java)
                .putExtra(ViperDetailsPresenter.SELECTED_ID, id)
                .putExtra(ViperDetailsPresenter.OBJECTS_IDS, idArray))
        }
    }
}
