package it.quanolio.shopping.ui.qr.scanner

import com.google.mlkit.vision.barcode.common.Barcode as a_2

/**
 * Events the scanner view emits, covering camera permission, scanning, retry and finding codes.
 */
sealed class QRViewEvents {
    data class CameraPermissionDenied(val canShowAgain: Boolean) : QRViewEvents()
    object CameraPermissionGranted : QRViewEvents()
    object PermissionRationaleCancel : QRViewEvents()
    object PermissionRationaleOk : QRViewEvents()
    object AppSettingsClosed : QRViewEvents()
    data class QRCodeScanned(val code: a_2) : QRViewEvents()
    object RetryScanningClicked : QRViewEvents()
    object FindCodesClicked : QRViewEvents()
}
