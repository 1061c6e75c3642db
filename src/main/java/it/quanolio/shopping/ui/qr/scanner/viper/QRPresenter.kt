/*
 * Turns the view's event streams into camera permission handling, scanning and QR check-in.
 * attachView subscribes one handler per event type to view.viewEvents and one to
 * view.lifecycleEvents, and registers each subscription with addSubscription. After onCreate the
 * presenter either starts scanning or asks for the camera permission. A denial shows a rationale
 * dialog, whose OK either asks again or opens app settings. A scanned code stops scanning, runs
 * the check-in on the io scheduler and shows the result on the main thread, while isProcessingCode
 * drops any codes read in between.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class QRPresenter : BaseRxPresenter<QRContract.View, QRContract.Interactor, QRContract.Routing>() {

    /**
     * Set when a scanned code starts a check-in and cleared when its result arrives, so the filter
     * in stopScanningAndAttemptCheckInOnCodeRead drops codes read meanwhile.
     */
    private var isProcessingCode = false

    //if user may want to request permission again (used to handle missing rationale)
    private var canRequestPermission = true

    private fun askPermissionOnRationaleOk(events: Observable<QRViewEvents>) =
        events.ofType<QRViewEvents.PermissionRationaleOk>()
            .subscribeSafe {
                // After a denial reporting canShowAgain false, OK opens app settings instead of
                // requesting again; closing settings then re-checks the permission through
                // AppSettingsClosed.
                if (canRequestPermission)
                    view?.requestCameraPermission()
                else
                    view?.openAppSettings()
            }

    private fun closeActivityOnRationaleCanceled(events: Observable<QRViewEvents>) =
        events.ofType<QRViewEvents.PermissionRationaleCancel>()
            .subscribeSafe { routing.closeActivity() }

    /**
     * The click is logged on the io scheduler, then routing switches back to the UI thread.
     */
    private fun goToFindCodesOnFindCodeClick(events: Observable<QRViewEvents>) =
        events.ofType<QRViewEvents.FindCodesClicked>()
            .subscribeOnIo()
            .doOnNext { interactor.logWhereToFindCodeClick() }
            .observeOnUi()
            .subscribeSafe { routing.goToFindCodes() }

    private fun lifecycleEventEmitted(events: Observable<ViewLifecycleEvent>) =
        events.subscribeSafe {
            // Lifecycle events other than these three are ignored.
            when (it) {
                ViewLifecycleEvent.AfterOnCreate -> startScanningOrRequestPermission()
                ViewLifecycleEvent.AfterOnStart -> interactor.logStartView()
                ViewLifecycleEvent.BeforeOnStop -> interactor.logStopView()
                else -> null
            }
        }

    private fun showRationaleOnPermissionDenied(events: Observable<QRViewEvents>) =
        events.ofType<QRViewEvents.CameraPermissionDenied>()
            .subscribeSafe {
                canRequestPermission = it.canShowAgain
                view?.showRationaleDialog()
            }

    /**
     * Each call subscribes anew to cameraProviderSource and keeps that subscription. Preview and
     * scanning are bound to the same provider and selector. Retry and settings close can both
     * reach this.
     */
    private fun startScanningAndPreview() =
        interactor.cameraProviderSource.subscribeSafe {
            val cameraSelector = interactor.cameraSelector
            view?.bindPreviewToLifecycle(it, cameraSelector)
            view?.bindScanningToLifecycle(it, cameraSelector, interactor.codeScanner)
        }.let { addSubscription(it) }

    private fun startScanningOnPermissionsGranted(events: Observable<QRViewEvents>) =
        events.ofType<QRViewEvents.CameraPermissionGranted>()
            .subscribeSafe { startScanningAndPreview() }

    private fun startScanningOnRetryClick(events: Observable<QRViewEvents>) =
        events.ofType<QRViewEvents.RetryScanningClicked>()
            .doOnNext{ interactor.logRetryScanningClick() }
            .subscribeSafe { startScanningOrRequestPermission() }

    private fun startScanningOrAskPermissionsOnSettingsClose(events: Observable<QRViewEvents>) =
        events.ofType<QRViewEvents.AppSettingsClosed>()
            .subscribeSafe { startScanningOrRequestPermission() }

    private fun startScanningOrRequestPermission() {
        if (interactor.hasCameraPermission())
            startScanningAndPreview()
        else
            view?.requestCameraPermission()
    }

    /**
     * If two codes arrive back to back, the first sets isProcessingCode and the second is filtered
     * out until the first check-in result is handled.
     */
    private fun stopScanningAndAttemptCheckInOnCodeRead(events: Observable<QRViewEvents>) =
        events.ofType<QRViewEvents.QRCodeScanned>()
            .filter { isProcessingCode.not() }
            .doOnNext {
                // Set in doOnNext, before the observeOn switch, so the next event on the emitting
                // thread already sees it.
                isProcessingCode = true
                interactor.stopScanning()
                view?.showLoading()
            }
            .observeOn(Schedulers.io())
            .flatMapSingle { interactor.attemptQRCheckIn(it.code) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // Cleared before either result is handled, so a later scan is accepted again.
                isProcessingCode = false
                when(it) {
                    is QRCheckInResult.Success -> {
                        // On success the guest is stored and the actions cache cleared before the
                        // message is shown and the earned points are logged with their region.
                        interactor.setLocalGuest(it.guest)
                        interactor.clearActionsCache()
                        view?.showSuccess(it.message)
                        interactor.logEarnedPoints(it.points, it.regionId, it.regionName)
                    }
                    is QRCheckInResult.Error -> view?.showError(it.message)
                }
            }

    override fun createRouting() = QRContract.Module.routing()
    override fun createInteractor() = QRContract.Module.interactor()

    override fun attachView(view: QRContract.View?) {
        super.attachView(view)
        // Every handler subscribes to the same viewEvents stream and keeps only its own event type
        // through ofType.
        view?.let { view ->
            listOf(
                askPermissionOnRationaleOk(view.viewEvents),
                closeActivityOnRationaleCanceled(view.viewEvents),
                showRationaleOnPermissionDenied(view.viewEvents),
                startScanningOrAskPermissionsOnSettingsClose(view.viewEvents),
                startScanningOnPermissionsGranted(view.viewEvents),
                startScanningOnRetryClick(view.viewEvents),
                stopScanningAndAttemptCheckInOnCodeRead(view.viewEvents),
                goToFindCodesOnFindCodeClick(view.viewEvents)
            ).forEach { addSubscription(it) }
            // Added after the view-event handlers, which are already listening when AfterOnCreate
            // asks for the permission or starts scanning.
            addSubscription(lifecycleEventEmitted(view.lifecycleEvents))
        }
    }
}
