/*
 * Declares the view, interactor and routing of the actions modal, and a module that supplies the
 * last two. The view emits ActionsModalEvents and shows check-in progress. The interactor wraps
 * permissions, Bluetooth scanning, analytics and messages, and the routing opens other screens.
 * The module prefers instances returned by BaseModule's getters and falls back to new
 * ActionsModalInteractor and ActionsModalRouting objects.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.monitoring.BluetoothScanningEvent
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.util.events.AnalyticsEvent

interface ActionsModalContract {
    interface View : ViperView {
        /**
         * Nullable, so a presenter must handle a view without an event stream.
         */
        val uiEvents: Observable<ActionsModalEvents>?
        fun hideActions()
        fun dismissDialog()
        fun requestEnablingLocationServices()
        fun requestLocationPermission()
        fun showCheckInLoading()
        fun showCheckInLongLoading(message: String?)
        fun showCheckInSuccess(message: String)
        fun showStatusErrorAndQR()
        fun showCheckInError()
    }

    interface Interactor : ViperRxInteractor {
        fun enableBluetooth()
        fun logPointsInfoClick()
        fun logStatusScanQRClicked(screen: AnalyticsEvent.ScreenEnum)
        fun logClickedActionTrigger(triggerType: TriggerType, triggerTitle: String, screenEnum: AnalyticsEvent.ScreenEnum)
        fun logCheckInClick()
        /**
         * True when location tracking may start, as the permission manager decides.
         */
        fun hasLocationPermission(): Boolean
        fun isLocationServicesEnabled(): Boolean
        /**
         * Check-in events from Bluetooth scanning; scanning itself is started and stopped
         * separately through startScanning and stopScanning.
         */
        fun observeCheckIns(): Observable<BluetoothScanningEvent>
        fun startScanning()
        fun stopScanning()
        fun logCheckInTimedOut()
        fun logCheckInSuccess()
        fun getSuccessMessage(action: Action, region: Region): String
        /**
         * Decides whether the scan-QR fallback may be offered.
         */
        fun isQREnabled(): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToPointsInfo()
        fun goToScanQR()
        /**
         * numberOfShops may be null; the title is passed to the follow-shops dialog.
         */
        fun goToFollowShops(numberOfShops: Int?, triggerTitle: String)
        fun goToCompleteProfile(field: DynamicField, screen: AnalyticsEvent.ScreenEnum)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * A non-null result from getInteractor() is used in place of a new instance; the same
             * rule applies to routing below.
             */
            override fun interactor(): Interactor = getInteractor() ?: ActionsModalInteractor()
            override fun routing(): Routing = getRouting() ?: ActionsModalRouting()
        }
    }
}
