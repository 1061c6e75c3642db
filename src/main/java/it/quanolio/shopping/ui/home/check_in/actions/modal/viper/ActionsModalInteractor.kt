/*
 * Implements the actions modal's interactor by delegating to services injected through Koin:
 * Bluetooth and check-in managers for scanning, a permission manager, a points facade, an events
 * logger and a string use case. It keeps no state of its own. Each call forwards to one service,
 * or reads the system location manager.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.content.Context
import android.location.LocationManager
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.monitoring.BluetoothScanningEvent
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.ui.home.check_in.IPermissionManager
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.util.bluetooth.IBluetoothManager
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActionsModalInteractor : BaseRxInteractor(), ActionsModalContract.Interactor, KoinComponent {
    private val context: Context by inject()
    private val bluetoothManager: IBluetoothManager by inject()
    private val checkInManager: IBluetoothCheckInManager by inject()
    private val permissionManager: IPermissionManager by inject()
    private val pointsFacade: IPointsFacade by inject()
    private val eventsLogger: IEventsLogger by inject()
    private val getString: IGetStringUseCase by inject()

    /**
     * Delegates straight to the Bluetooth manager.
     */
    override fun enableBluetooth() = bluetoothManager.enableBluetooth()

    /**
     * Taps are logged as click events, while check-in outcomes further down use logSimpleEvent.
     */
    override fun logPointsInfoClick() = eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_POINTS_INFO)

    override fun logStatusScanQRClicked(screen: AnalyticsEvent.ScreenEnum) =
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_STATUS_SCAN_QR)

    override fun logClickedActionTrigger(triggerType: TriggerType, triggerTitle: String, screenEnum: AnalyticsEvent.ScreenEnum) =
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_ACTION_TRIGGER)

    override fun logCheckInClick() = eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_CHECK_IN)

    /**
     * The permission manager decides whether location tracking can start.
     */
    override fun hasLocationPermission() = permissionManager.canStartLocationTracking()

    /**
     * Location services count as on when either the GPS or the network provider is enabled. If the
     * system service is missing or is not a LocationManager, the result is false.
     */
    override fun isLocationServicesEnabled(): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let {
            it.isProviderEnabled(LocationManager.GPS_PROVIDER) || it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } ?: false

    /**
     * Passes through the check-in manager's stream unchanged; subscribing does not start scanning.
     */
    override fun observeCheckIns(): Observable<BluetoothScanningEvent> = checkInManager.observeCheckIns()

    override fun startScanning() = checkInManager.startScanning()

    override fun stopScanning() = checkInManager.stopScanning()

    /**
     * Timeouts and successes are logged as plain events without extra parameters.
     */
    override fun logCheckInTimedOut() = eventsLogger.logSimpleEvent(AnalyticsEvent.TypeEnum.CHECK_IN_TIMED_OUT)

    override fun logCheckInSuccess() = eventsLogger.logSimpleEvent(AnalyticsEvent.TypeEnum.CHECK_IN_SUCCESS)

    /**
     * Formats the check_in_success string resource with the action's value as its argument.
     */
    override fun getSuccessMessage(action: Action, region: Region) =
        getString(R.string.check_in_success, action.value)

    /**
     * QR is offered only when the points facade lists at least one region for today.
     */
    override fun isQREnabled() = pointsFacade.getRegionsForToday().isNotEmpty()
}
