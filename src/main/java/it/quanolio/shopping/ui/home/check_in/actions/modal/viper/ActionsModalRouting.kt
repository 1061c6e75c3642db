/*
 * Opens screens reachable from the actions modal through the related context. It switches
 * MainActivity's bottom tab, starts the QR scanner, or shows the follow-shops and complete-profile
 * dialogs. Each route quietly does nothing when the context is absent or of the wrong type.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.followxshops.FollowShopsModalDialog
import it.quanolio.shopping.ui.qr.scanner.QRScannerActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActionsModalRouting : BaseRxRouting<Activity>(), ActionsModalContract.Routing, KoinComponent {
    private val gson: Gson by inject()
    /**
     * Read on each use; it is null unless the related context is a FragmentActivity.
     */
    private val fragmentManager get() = (relatedContext as? FragmentActivity)?.supportFragmentManager

    override fun goToPointsInfo() {
        (relatedContext as? MainActivity)?.bottomNavigationView?.selectedItemId = R.id.tab_rewards
    }

    /**
     * Starts the scanner with an explicit intent built from the related context.
     */
    override fun goToScanQR() {
        relatedContext?.let { it.startActivity(Intent(it, QRScannerActivity::class.java)) }
    }

    override fun goToFollowShops(numberOfShops: Int?, triggerTitle: String) {
        // The dialog is shown with no tag.
        fragmentManager?.let { FollowShopsModalDialog.newInstance(numberOfShops, triggerTitle).show(it, null) }
    }

    override fun goToCompleteProfile(field: DynamicField, screen: AnalyticsEvent.ScreenEnum) {
        // The profile field reaches the dialog as a Gson JSON string, because newInstance takes it
        // in that form.
        fragmentManager?.let { CompleteProfileModalDialog.newInstance(gson.toJson(field), screen).show(it, null) }
    }
}
