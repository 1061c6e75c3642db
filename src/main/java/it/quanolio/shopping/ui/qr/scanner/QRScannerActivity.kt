/*
 * Shows the camera preview, runs barcode detection on its frames and displays the check-in status,
 * while the presenter decides what happens next. Taps, permission results, the return from
 * settings and each detected code go out on viewEvents, and lifecycle moments go out on
 * lifecycleEvents. The presenter answers by calling the permission, settings, bind and status
 * methods.
 */
package it.quanolio.shopping.ui.qr.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.qr.scanner.viper.QRContract
import it.quanolio.shopping.ui.qr.scanner.viper.QRPresenter
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class QRScannerActivity : ViperAiPassiveActivity<QRContract.View>(), QRContract.View {

    override val viewEvents: PublishSubject<QRViewEvents> = PublishSubject.create()
    /**
     * A PublishSubject delivers only what is emitted after a subscriber attaches.
     */
    override val lifecycleEvents: PublishSubject<ViewLifecycleEvent> = PublishSubject.create()

    override fun createPresenter(): ViperPresenter<QRContract.View> = QRPresenter()

    override fun getLayoutId() = R.layout.activity_qr_scanner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status is hidden before the retry event goes out, so a status the presenter shows in
        // response is not cleared afterwards.
        findViewById<View>(R.id.qr_retry).setOnClickListener { hideStatus(); viewEvents.onNext(QRViewEvents.RetryScanningClicked) }
        findViewById<View>(R.id.qr_find_codes).setOnClickListener { viewEvents.onNext(QRViewEvents.FindCodesClicked) }
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnCreate)
    }

    override fun onStart() {
        super.onStart()
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnStart)
    }

    override fun onStop() {
        // Emitted before super.onStop(), so subscribers react while the activity is still started.
        lifecycleEvents.onNext(ViewLifecycleEvent.BeforeOnStop)
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not checked. An empty grant array, as when the request is cancelled,
        // counts as denied. The flag is whether the system would still show a rationale, which is
        // false once the user has chosen not to be asked again.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) viewEvents.onNext(QRViewEvents.CameraPermissionGranted)
        else viewEvents.onNext(QRViewEvents.CameraPermissionDenied(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored, so leaving settings by any route emits AppSettingsClosed.
        if (requestCode == SETTINGS_REQUEST) viewEvents.onNext(QRViewEvents.AppSettingsClosed)
    }

    override fun requestCameraPermission() = requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST)

    /**
     * A package URI with this app's name opens its own details page in system settings, and
     * returning lands in onActivityResult with SETTINGS_REQUEST.
     */
    override fun openAppSettings() = startActivityForResult(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)), SETTINGS_REQUEST
    )

    override fun showRationaleDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.qr_camera_rationale)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewEvents.onNext(QRViewEvents.PermissionRationaleOk) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> viewEvents.onNext(QRViewEvents.PermissionRationaleCancel) }
            .show()
    }

    override fun bindPreviewToLifecycle(provider: ProcessCameraProvider, selector: CameraSelector) {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(findViewById<PreviewView>(R.id.qr_preview).surfaceProvider)
        // Binding to this activity lets CameraX start and stop the camera with its lifecycle.
        provider.bindToLifecycle(this, selector, preview)
    }

    override fun bindScanningToLifecycle(provider: ProcessCameraProvider, selector: CameraSelector, scanner: BarcodeScanner) {
        // KEEP_ONLY_LATEST drops frames that arrive while one is still being analysed, so
        // detection never builds a backlog.
        val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        // Runs on the main thread. Only the first barcode in a frame is emitted, and every frame
        // containing a code emits again, so a code held in view yields repeated events. The frame
        // is closed on completion, after success or failure, because ImageAnalysis delivers no new
        // frame until the current one is closed.
        analysis.setAnalyzer(ContextCompat.getMainExecutor(this)) { frame ->
            scanner.process(InputImage.fromMediaImage(frame.image, frame.imageInfo.rotationDegrees))
                .addOnSuccessListener { codes -> codes.firstOrNull()?.let { viewEvents.onNext(QRViewEvents.QRCodeScanned(it)) } }
                .addOnCompleteListener { frame.close() }
        }
        provider.bindToLifecycle(this, selector, analysis)
    }

    private fun status(text: String?, retry: Boolean) {
        findViewById<TextView>(R.id.qr_status).apply { this.text = text; show() }
        // The retry button appears only with errors; loading and success hide it.
        findViewById<View>(R.id.qr_retry).apply { if (retry) show() else gone() }
    }

    private fun hideStatus() = findViewById<View>(R.id.qr_status).gone()

    override fun showLoading() = status(getString(R.string.qr_checking_code), false)

    override fun showSuccess(message: String) = status(message, false)

    override fun showError(message: String) = status(message, true)

    private companion object {
        const val PERMISSION_REQUEST = 11
        const val SETTINGS_REQUEST = 12
    }
}
