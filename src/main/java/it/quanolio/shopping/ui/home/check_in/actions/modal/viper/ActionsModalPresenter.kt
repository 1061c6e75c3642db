package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import androidx.annotation.NonNull
import androidx.annotation.VisibleForTesting

import com.mateuszkoslacz.moviper.base.presenter.a_2

import io.reactivex.p_2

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
) : a_2<ActionsModalContract.View, ActionsModalContract.Interactor, ActionsModalContract.Routing>(),
    u9.a_2 {
    /**
     * These dependencies are resolved on first use, not when the presenter is constructed.
     */
    private val actionCardEventBus: ISharedActionCardEventBus by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<ISharedActionCardEventBus>(ISharedActionCardEventBus::class, null, null)
    }
    private val checkInDisposablesBag: t5.a_2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<t5.a_2>(t5.a_2::class, null, null)
    }
    private var checkInLongLoadingMessage: String? = null
    private val getString: IGetStringUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IGetStringUseCase>(IGetStringUseCase::class, null, null)
    }

    @VisibleForTesting
    fun startScan() {
        interactor_2.enableBluetooth()
        view?.hideActions()
        clearCheckinDisposableIfNotEmpty()
        // The check-in is kept in its own bag rather than through addSubscription, so it is
        // cleared separately, here and in detachView.
        checkInDisposablesBag.a(
            startCheckInProcess(),
        )
    }

    private fun clearCheckinDisposableIfNotEmpty() {
        if (checkInDisposablesBag.g() > 0) {
            checkInDisposablesBag.e()
        }
    }

    override fun attachView(view: ActionsModalContract.View) {
        super.attachView(view)
        // This is paired with ActionCardClosed in detachView, so the shared bus sees the card as
        // open exactly while a view is attached.
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardOpened)
        // If the view exposes no event stream, no UI events are handled.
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

    override fun detachView(isDestroyed: Boolean) {
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardClosed)
        // The check-in is cleared explicitly on detach because it is not among the view
        // subscriptions.
        clearCheckinDisposableIfNotEmpty()
        super.detachView(isDestroyed)
    }

    /**
     * showing the points info screen when clicking the related card
     */
    private fun clickedPointsInfo(uiEvents: p_2<ActionsModalEvents>): t5.b =
        uiEvents
            .ofType(ActionsModalEvents.PointsInfoClick::class.java)
            .doOnNext { interactor_2.logPointsInfoClick() }
            .subscribeOn(p6.a_2.b())
            .observeOn(s5.a_2.a())
            .subscribeSafe {
                routing_2.goToPointsInfo()
            }

    private fun clickedStatusScanQR(uiEvents: p_2<ActionsModalEvents>): t5.b =
        uiEvents
            .ofType(ActionsModalEvents.StatusScanQRClick::class.java)
            .doOnNext { interactor_2.logStatusScanQRClicked(screenEnum) }
            .subscribeOn(p6.a_2.b())
            .observeOn(s5.a_2.a())
            .subscribeSafe {
                view?.dismissDialog()
                routing_2.goToScanQR()
            }

    /**
     * log the trigger type and title
     * then run the action's trigger logic
     */
    private fun onActionClicked(actionCardEvent: p_2<SharedActionCardEvent>): t5.b =
        actionCardEvent
            .ofType(SharedActionCardEvent.ActionClicked::class.java)
            .doOnNext { actionClicked ->
                with(interactor_2) {
                    // Logging runs before the thread switch, on every matching event, and before
                    // any routing.
                    logClickedActionTrigger(
                        triggerType = actionClicked.actionTrigger.type,
                        triggerTitle = actionClicked.actionTrigger.title,
                        screenEnum = actionClicked.screen,
                    )
                }
            }.subscribeOn(p6.a_2.b())
            .observeOn(s5.a_2.a())
            .subscribeSafe { actionClicked ->
                when (actionClicked.actionTrigger.type) {
                    TriggerType.CHECK_IN -> {
                        interactor_2.logCheckInClick()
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
                        routing_2.goToFollowShops(
                            numberOfShops = actionClicked.actionTrigger.goal,
                            triggerTitle = actionClicked.actionTrigger.title,
                        )
                    }

                    TriggerType.COMPLETE_PROFILE -> {
                        // The dialog is dismissed even when demographicField is null, and in that
                        // case nothing is opened.
                        view?.dismissDialog()
                        actionClicked.actionTrigger.demographicField?.let {
                            routing_2.goToCompleteProfile(it, screenEnum)
                        }
                    }

                    TriggerType.SCAN_QR -> {
                        view?.dismissDialog()
                        routing_2.goToScanQR()
                    }

                    else -> {}
                }
            }

    /**
     * ask the user for all the necessary permissions to enable the scanning
     */
    private fun checkPermissionsAndStartScan() {
        // The permission is checked before location services. A scan starts only when both are in
        // place; otherwise the view asks the user, and the answer comes back as
        // PermissionsUpdated.
        if (interactor_2.hasLocationPermission()) {
            if (interactor_2.isLocationServicesEnabled()) {
                startScan()
            } else {
                view?.requestEnablingLocationServices()
            }
        } else {
            view?.requestLocationPermission()
        }
    }

    private fun permissionsUpdated(uiEvents: p_2<ActionsModalEvents>): t5.b =
        uiEvents
            .ofType(ActionsModalEvents.PermissionsUpdated::class.java)
            .subscribeOn(p6.a_2.b())
            .observeOn(s5.a_2.a())
            .subscribeSafe {
                // Re-runs the same check after the user responds, so a partial grant leads to the
                // next request instead of a scan.
                checkPermissionsAndStartScan()
            }

    private fun startCheckInProcess(): t5.b {
        val loadingObservable =
            p_2.timer(SCANNING_LOADING_DELAY, TimeUnit.MILLISECONDS).map {
                CheckingInState.Loading
            }

        val takingLongerObservable =
            p_2.timer(MAX_EXPECTED_SCANNING_DURATION_MILLIS, TimeUnit.MILLISECONDS).map {
                CheckingInState.LongerLoading
            }

        val errorObservable =
            p_2.timer(SCANNING_TERMINATION_THRESHOLD, TimeUnit.MILLISECONDS).map {
                CheckingInState.Error
            }

        val interactorObservable =
            interactor_2.observeCheckIns()
                .subscribeOn(p6.a_2.b())
                .observeOn(p6.a_2.b())
                .map { scanningEvent ->
                    when (scanningEvent) {
                        is BluetoothScanningEvent.CheckInSuccess ->
                            CheckingInState.Success(
                                action = scanningEvent.action,
                                region = scanningEvent.region,
                            )

                        BluetoothScanningEvent.Error -> CheckingInState.Error
                    }
                }

        // Four sources race here: loading appears at 500 ms, the longer-loading message at 8000
        // ms, and a timeout Error at 20000 ms, unless the scanner yields Success or Error first.
        // Scanning starts when this chain is subscribed.
        return p_2
            .merge(
                loadingObservable,
                takingLongerObservable,
                errorObservable,
                interactorObservable,
            )
            .subscribeOn(p6.a_2.b())
            .doOnSubscribe { interactor_2.startScanning() }
            .observeOn(s5.a_2.a())
            .doOnNext {
                when (it) {
                    // This branch handles both the 20 s timer and a scanner Error, and both are
                    // logged as a timeout.
                    CheckingInState.Error -> {
                        interactor_2.logCheckInTimedOut()
                        showError()
                    }

                    CheckingInState.Loading -> view?.showCheckInLoading()
                    CheckingInState.LongerLoading ->
                        view
                            ?.showCheckInLongLoading(
                                checkInLongLoadingMessage,
                            )

                    is CheckingInState.Success -> {
                        interactor_2.logCheckInSuccess()
                        // The success message is built from the action and region reported by the
                        // scanner.
                        view?.run {
                            showCheckInSuccess(
                                interactor_2.getSuccessMessage(
                                    action = it.action,
                                    region = it.region,
                                ),
                            )
                        }
                    }
                }
            }
            .observeOn(p6.a_2.b())
            .filter {
                // Only Success and Error end the check-in. Loading and LongerLoading have already
                // updated the view above, and are dropped here.
                it is CheckingInState.Success || it is CheckingInState.Error
            }
            .doOnNext { interactor_2.stopScanning() }
            .firstElement()
            .i()
            .subscribeSafe()
    }

    private fun showError() {
        // When QR is enabled, the error view also offers scanning a QR code.
        if (interactor_2.isQREnabled()) {
            view?.showStatusErrorAndQR()
        } else {
            view?.showCheckInError()
        }
    }

    companion object {
        /**
         * These must stay ordered as loading delay < expected duration < termination threshold, or
         * the loading states would appear after a result or never appear at all.
         */
        const val MAX_EXPECTED_SCANNING_DURATION_MILLIS = 8_000L
        const val SCANNING_TERMINATION_THRESHOLD = 20_000L
        const val SCANNING_LOADING_DELAY = 500L
    }

    @NonNull
    override fun createInteractor(): ActionsModalContract.Interactor = ActionsModalContract.Module.interactor()

    @NonNull
    override fun createRouting(): ActionsModalContract.Routing = ActionsModalContract.Module.routing()

    sealed class CheckingInState {
        object Loading : CheckingInState()

        object LongerLoading : CheckingInState()

        object Error : CheckingInState()

        data class Success(val action: Action, val region: Region) : CheckingInState()
    }
}
