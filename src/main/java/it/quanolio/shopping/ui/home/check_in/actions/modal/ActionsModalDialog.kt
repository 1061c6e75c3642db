/*
 * Bottom-sheet dialog that hosts the horizontal actions list and shows check-in status. It turns
 * taps and permission or settings results into ActionsModalEvents for an ActionsModalPresenter.
 * The presenter is created and attached in onViewCreated and detached in onDestroyView, so it
 * lives only as long as the view. Every status method goes through status(), which sets the text
 * and toggles the spinner and the scan-QR button. The analytics screen travels in the arguments
 * and is read again on each access.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal

import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper.HorizontalActionsFragment
import it.quanolio.shopping.ui.home.check_in.actions.modal.viper.ActionsModalContract
import it.quanolio.shopping.ui.home.check_in.actions.modal.viper.ActionsModalPresenter
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import org.koin.android.ext.android.inject

class ActionsModalDialog : BottomSheetDialogFragment(), ActionsModalContract.View {

    /**
     * A PublishSubject does not replay, so events sent before the presenter subscribes are lost.
     */
    override val uiEvents: PublishSubject<ActionsModalEvents> = PublishSubject.create()
    private val eventsLogger: IEventsLogger by inject()
    private var presenter: ActionsModalPresenter? = null

    /**
     * Throws if the arguments are missing or lack the screen; newInstance always puts it there.
     */
    private val screen get() = requireArguments().getSerializable(SCREEN_KEY) as AnalyticsEvent.ScreenEnum

    /**
     * Overridden to return the host activity instead of the fragment's own context; it throws when
     * the dialog is not attached.
     */
    override fun getContext(): Context = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_actions_modal, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would duplicate it. commitNow places it before
        // the rest of the setup runs.
        if (savedInstanceState == null) childFragmentManager.beginTransaction()
            .replace(R.id.actions_list_holder, HorizontalActionsFragment.newInstance(screen)).commitNow()
        view.findViewById<View>(R.id.points_info).setOnClickListener { uiEvents.onNext(ActionsModalEvents.PointsInfoClick) }
        view.findViewById<View>(R.id.status_scan_qr).setOnClickListener { uiEvents.onNext(ActionsModalEvents.StatusScanQRClick) }
        // A new presenter is built for each view, with the screen taken from the arguments.
        presenter = ActionsModalPresenter(screen).also { it.attachView(this) }
    }

    override fun onDestroyView() {
        // The presenter is detached and dropped, so a recreated view gets a fresh one and the old
        // one holds no view.
        presenter?.detachView(false)
        presenter = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Logs the close on every dismissal, including one made through dismissDialog.
        eventsLogger.logCheckInModalClosed()
        super.onDismiss(dialog)
    }

    /**
     * Any permission result is reported as PermissionsUpdated whatever its code or grants, so the
     * presenter must re-check the permission state itself.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        uiEvents.onNext(ActionsModalEvents.PermissionsUpdated)
    }

    /**
     * Returning from the location settings screen, or from any other activity result, is reported
     * the same way as a permission change.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        uiEvents.onNext(ActionsModalEvents.PermissionsUpdated)
    }

    /**
     * Does nothing once the view is gone. The status text is always made visible, even when the
     * text is null.
     */
    private fun status(text: String?, loading: Boolean, qr: Boolean) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.check_in_status).apply { this.text = text; show() }
        view.findViewById<View>(R.id.check_in_progress).apply { if (loading) show() else gone() }
        view.findViewById<View>(R.id.status_scan_qr).apply { if (qr) show() else gone() }
    }

    override fun hideActions() {
        view?.findViewById<View>(R.id.actions_list_holder)?.gone()
    }

    /**
     * Allows state loss so that dismissing after the state is saved does not throw.
     */
    override fun dismissDialog() = dismissAllowingStateLoss()

    /**
     * Opens the system location settings; the return arrives in onActivityResult as
     * PermissionsUpdated.
     */
    override fun requestEnablingLocationServices() =
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE)

    /**
     * The location permissions to request come from the app's permission strategy.
     */
    override fun requestLocationPermission() =
        requestPermissions(AppStrategiesFactory.getInstance().permissionStrategy.requiredLocation, REQUEST_CODE)

    override fun showCheckInLoading() = status(getString(R.string.checking_in), true, false)

    override fun showCheckInLongLoading(message: String?) = status(message, true, false)

    override fun showCheckInSuccess(message: String) = status(message, false, false)

    /**
     * Uses the same timed-out text as showCheckInError; the only difference is that the scan-QR
     * button is shown.
     */
    override fun showStatusErrorAndQR() = status(getString(R.string.check_in_timed_out), false, true)

    override fun showCheckInError() = status(getString(R.string.check_in_timed_out), false, false)

    companion object {
        private const val SCREEN_KEY = "actions_modal_screen"
        // Shared by the settings launch and the permission request; neither result handler reads
        // it.
        private const val REQUEST_CODE = 7

        fun newInstance(screen: AnalyticsEvent.ScreenEnum) = ActionsModalDialog().apply {
            arguments = bundleOf(SCREEN_KEY to screen)
        }
    }
}
