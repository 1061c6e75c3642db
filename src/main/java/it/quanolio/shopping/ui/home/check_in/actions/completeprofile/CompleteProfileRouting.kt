/*
 * Routing that returns from the complete-profile card to the action list by showing a new actions
 * modal for the same screen.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.util.events.AnalyticsEvent

class CompleteProfileRouting : BaseRxRouting<Activity>(), CompleteProfileContract.Routing {
    override fun backToActions(screen: AnalyticsEvent.ScreenEnum) {
        (relatedContext as? FragmentActivity)?.supportFragmentManager?.let {
            ActionsModalDialog.newInstance(screen).show(it, null)
        }
    }
}
