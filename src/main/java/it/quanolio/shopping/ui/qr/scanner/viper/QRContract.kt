/*
 * Declares the QR scanner's three VIPER parts. The view emits events and carries out commands such
 * as asking for the permission, binding camera use cases and showing status. The interactor holds
 * the camera selector, the barcode scanner and the camera provider source, and it performs the
 * check-in and logging. Routing closes the screen or opens the region list.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent

interface QRContract {
    interface View : ViperView {
        val viewEvents: Observable<QRViewEvents>
        val lifecycleEvents: Observable<ViewLifecycleEvent>
        fun requestCameraPermission()
        fun openAppSettings()
        fun showRationaleDialog()
        fun bindPreviewToLifecycle(provider: ProcessCameraProvider, selector: CameraSelector)
        fun bindScanningToLifecycle(provider: ProcessCameraProvider, selector: CameraSelector, scanner: BarcodeScanner)
        fun showLoading()
        fun showSuccess(message: String)
        fun showError(message: String)
    }

    interface Interactor : ViperRxInteractor {
        val cameraSelector: CameraSelector
        val codeScanner: BarcodeScanner
        /**
         * A Single, so the provider arrives once and asynchronously, and use cases are bound only
         * after it does.
         */
        val cameraProviderSource: Single<ProcessCameraProvider>
        fun hasCameraPermission(): Boolean
        /**
         * Takes the detected barcode and yields one QRCheckInResult or an error.
         */
        fun attemptQRCheckIn(code: Barcode): Single<QRCheckInResult>
        fun clearActionsCache()
        fun setLocalGuest(guest: Guest)
        fun logRetryScanningClick()
        fun logWhereToFindCodeClick()
        fun logEarnedPoints(points: Int, regionId: Int?, regionName: String?)
        fun logStartView()
        fun logStopView()
        fun stopScanning()
    }

    interface Routing : ViperRxRouting<Activity> {
        fun closeActivity()
        fun goToFindCodes()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Falls back to new QRInteractor and QRRouting instances when getInteractor() or
             * getRouting() returns null.
             */
            override fun interactor(): Interactor = getInteractor() ?: QRInteractor()
            override fun routing(): Routing = getRouting() ?: QRRouting()
        }
    }
}
