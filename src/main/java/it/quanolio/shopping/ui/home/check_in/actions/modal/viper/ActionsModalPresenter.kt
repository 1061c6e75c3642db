/*
 * Runs a check-in modal. It reacts to the view's UI events and to shared action card events by
 * logging, routing to other screens or starting a Bluetooth check-in scan once permissions allow.
 * A scan merges three timers with the interactor's check-in events, shows each state on the main
 * thread, and stops scanning on the first success or error. Opening and closing the modal is
 * announced on the shared bus. View subscriptions go through addSubscription, while the running
 * scan lives in the injected CompositeDisposable.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.component.inject
import org.koin.core.component.KoinComponent
import androidx.annotation.NonNull
import androidx.annotation.VisibleForTesting

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.monitoring.BluetoothScanningEvent
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.util.ifNullOrEmpty
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent

import java.util.concurrent.TimeUnit

class ActionsModalPresenter(
    private val screenEnum: AnalyticsEvent.ScreenEnum,
) : BaseRxPresenter<ActionsModalContract.View, ActionsModalContract.Interactor, ActionsModalContract.Routing>(),
    KoinComponent {
    private val actionCardEventBus: ISharedActionCardEventBus by inject()
    /**
     * Holds the running scan chain; startScan and detachView clear it so that a scan's timers
     * cannot outlive it.
     */
    private val checkInDisposablesBag: CompositeDisposable by inject()
    /**
     * Set only when a CHECK_IN action is clicked and read when the LongerLoading state is shown,
     * so a scan started through PermissionsUpdated before any CHECK_IN click passes null.
     */
    private var checkInLongLoadingMessage: String? = null
    private val getString: IGetStringUseCase by inject()

    /**
     * Disposes any previous scan before subscribing a new one; otherwise the old chain's timers
     * would still push Loading or Error states over the new scan.
     */
    @VisibleForTesting
    fun startScan() {
        interactor.enableBluetooth()
        view?.hideActions()
        clearCheckinDisposableIfNotEmpty()
        checkInDisposablesBag.add(
            startCheckInProcess(),
        )
    }

    /**
     * CompositeDisposable.clear disposes its members but leaves the container usable, which
     * startScan relies on when it adds the next scan.
     */
    private fun clearCheckinDisposableIfNotEmpty() {
        if (checkInDisposablesBag.size() > 0) {
            checkInDisposablesBag.clear()
        }
    }

    /**
     * Calls super first so the view is attached before any subscription can touch it; if uiEvents
     * or the bus observable is null, that group of subscriptions is skipped.
     */
    override fun attachView(view: ActionsModalContract.View) {
        super.attachView(view)
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardOpened)
        view.uiEvents?.let { viewEvents ->
            listOf(
                clickedPointsInfo(viewEvents),
                permissionsUpdated(viewEvents),
                clickedStatusScanQR(viewEvents),
            ).forEach { addSubscription(it) }
        }
        actionCardEventBus.toEventsObservable()?.let { eventsObservable ->
            listOf(
                onActionClicked(eventsObservable),
            ).forEach { addSubscription(it) }
        }
    }

    /**
     * Announces the close and disposes the scan before detaching, so pending timers stop and
     * stopScanning in that chain is not reached.
     */
    override fun detachView(isDestroyed: Boolean) {
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardClosed)
        clearCheckinDisposableIfNotEmpty()
        super.detachView(isDestroyed)
    }

    /**
     * showing the points info screen when clicking the related card
     */
    private fun clickedPointsInfo(uiEvents: Observable<ActionsModalEvents>): Disposable =
        uiEvents
            .ofType(ActionsModalEvents.PointsInfoClick::class.java)
            .doOnNext { interactor.logPointsInfoClick() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // Runs on the main thread after observeOn; the click is logged before routing.
                routing.goToPointsInfo()
            }

    private fun clickedStatusScanQR(uiEvents: Observable<ActionsModalEvents>): Disposable =
        uiEvents
            .ofType(ActionsModalEvents.StatusScanQRClick::class.java)
            .doOnNext { interactor.logStatusScanQRClicked(screenEnum) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // The dialog is dismissed before navigating away.
                view?.dismissDialog()
                routing.goToScanQR()
            }

    /**
     * log the trigger type and title
     * then run the action's trigger logic
     */
    private fun onActionClicked(actionCardEvent: Observable<SharedActionCardEvent>): Disposable =
        actionCardEvent
            .ofType(SharedActionCardEvent.ActionClicked::class.java)
            .doOnNext { actionClicked ->
                with(interactor) {
                    // Logs the screen carried by the bus event, whereas the status QR click logs
                    // this presenter's screenEnum.
                    logClickedActionTrigger(
                        triggerType = actionClicked.actionTrigger.type,
                        triggerTitle = actionClicked.actionTrigger.title,
                        screenEnum = actionClicked.screen,
                    )
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { actionClicked ->
                when (actionClicked.actionTrigger.type) {
                    TriggerType.CHECK_IN -> {
                        // The long-loading text is stored before the permission check, so it is
                        // ready when the 8 s LongerLoading state fires; for example, null or empty
                        // information falls back to the taking_longer_check_in string.
                        interactor.logCheckInClick()
                        /**
                         * if the information of triggers is not null or empty its value is used
                         * otherwise default string is returned
                         */
                        checkInLongLoadingMessage =
                            actionClicked.actionTrigger.information.ifNullOrEmpty {
                                getString(R.string.taking_longer_check_in)
                            }
                        checkPermissionsAndStartScan()
                    }

                    TriggerType.FOLLOW_X_SHOPS -> {
                        view?.dismissDialog()
                        // The trigger's goal is passed on as the number of shops to follow.
                        routing.goToFollowShops(
                            numberOfShops = actionClicked.actionTrigger.goal,
                            triggerTitle = actionClicked.actionTrigger.title,
                        )
                    }

                    TriggerType.COMPLETE_PROFILE -> {
                        view?.dismissDialog()
                        // When demographicField is null, the dialog is still dismissed but no
                        // navigation happens.
                        actionClicked.actionTrigger.demographicField?.let {
                            routing.goToCompleteProfile(it, screenEnum)
                        }
                    }

                    TriggerType.SCAN_QR -> {
                        view?.dismissDialog()
                        routing.goToScanQR()
                    }

                    else -> {}
                }
            }

    /**
     * ask the user for all the necessary permissions to enable the scanning
     */
    private fun checkPermissionsAndStartScan() {
        // Checks location permission first, then location services, then scans. A failed step asks
        // the view to request it and stops. The view's later PermissionsUpdated event re-enters
        // here, so the scan only starts once both pass.
        if (interactor.hasLocationPermission()) {
            if (interactor.isLocationServicesEnabled()) {
                startScan()
            } else {
                view?.requestEnablingLocationServices()
            }
        } else {
            view?.requestLocationPermission()
        }
    }

    /**
     * Re-runs the permission chain whenever the view reports a permission or settings change.
     */
    private fun permissionsUpdated(uiEvents: Observable<ActionsModalEvents>): Disposable =
        uiEvents
            .ofType(ActionsModalEvents.PermissionsUpdated::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                checkPermissionsAndStartScan()
            }

    /**
     * All four sources emit into one merged stream in time order: Loading at 500 ms, LongerLoading
     * at 8 s and Error at 20 s, unless the interactor emits first. Example: a check-in at 3 s
     * shows Loading at 0.5 s and Success at 3 s. firstElement then ends the chain, so
     * LongerLoading and the 20 s timeout never fire. A result under 500 ms skips the loading state
     * entirely.
     */
    private fun startCheckInProcess(): Disposable {
        val loadingObservable =
            Observable.timer(SCANNING_LOADING_DELAY, TimeUnit.MILLISECONDS).map {
                CheckingInState.Loading
            }

        val takingLongerObservable =
            Observable.timer(MAX_EXPECTED_SCANNING_DURATION_MILLIS, TimeUnit.MILLISECONDS).map {
                CheckingInState.LongerLoading
            }

        val errorObservable =
            Observable.timer(SCANNING_TERMINATION_THRESHOLD, TimeUnit.MILLISECONDS).map {
                CheckingInState.Error
            }

        val interactorObservable =
            interactor.observeCheckIns()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { scanningEvent ->
                    when (scanningEvent) {
                        is BluetoothScanningEvent.CheckInSuccess ->
                            CheckingInState.Success(
                                action = scanningEvent.action,
                                region = scanningEvent.region,
                            )

                        // Because the when is used as a value, every BluetoothScanningEvent case
                        // must be mapped here; a scan error becomes the same Error state as the
                        // timeout.
                        BluetoothScanningEvent.Error -> CheckingInState.Error
                    }
                }

        return Observable
            .merge(
                loadingObservable,
                takingLongerObservable,
                errorObservable,
                interactorObservable,
            )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { interactor.startScanning() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Every state, including the terminal one, is rendered on the main thread before
                // the filter below ends the chain.
                when (it) {
                    CheckingInState.Error -> {
                        // Any Error state is logged as a timeout, whether it came from the 20 s
                        // timer or from the scan itself.
                        interactor.logCheckInTimedOut()
                        showError()
                    }

                    CheckingInState.Loading -> view?.showCheckInLoading()
                    CheckingInState.LongerLoading ->
                        view
                            ?.showCheckInLongLoading(
                                checkInLongLoadingMessage,
                            )

                    is CheckingInState.Success -> {
                        interactor.logCheckInSuccess()
                        view?.run {
                            showCheckInSuccess(
                                interactor.getSuccessMessage(
                                    action = it.action,
                                    region = it.region,
                                ),
                            )
                        }
                    }
                }
            }
            .observeOn(Schedulers.io())
            .filter {
                // Only Success or Error reaches stopScanning; after observeOn, that call runs on
                // the io scheduler.
                it is CheckingInState.Success || it is CheckingInState.Error
            }
            .doOnNext { interactor.stopScanning() }
            .firstElement()
            .ignoreElement()
            .subscribeSafe()
    }

    /**
     * With QR enabled, the error view also offers the QR alternative.
     */
    private fun showError() {
        if (interactor.isQREnabled()) {
            view?.showStatusErrorAndQR()
        } else {
            view?.showCheckInError()
        }
    }

    companion object {
        /**
         * Milliseconds after subscription before the longer-loading message is shown.
         */
        const val MAX_EXPECTED_SCANNING_DURATION_MILLIS = 8_000L
        /**
         * Milliseconds after subscription at which the scan is treated as failed.
         */
        const val SCANNING_TERMINATION_THRESHOLD = 20_000L
        /**
         * Milliseconds before the loading state appears.
         */
        const val SCANNING_LOADING_DELAY = 500L
    }

    @NonNull
    override fun createInteractor(): ActionsModalContract.Interactor = ActionsModalContract.Module.interactor()

    @NonNull
    override fun createRouting(): ActionsModalContract.Routing = ActionsModalContract.Module.routing()

    /**
     * States of one scan. Loading, LongerLoading and Error are singletons matched by identity,
     * while Success carries the action and region used to build the success message.
     */
    sealed class CheckingInState {
        object Loading : CheckingInState()

        object LongerLoading : CheckingInState()

        object Error : CheckingInState()

        data class Success(val action: Action, val region: Region) : CheckingInState()
    }
}
