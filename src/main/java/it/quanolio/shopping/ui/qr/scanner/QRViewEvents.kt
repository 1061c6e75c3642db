/*
 * Events the QR scanner view emits: camera permission outcomes, replies from the rationale and
 * settings dialogs, a barcode scanned with ML Kit, and retry or find-codes clicks.
 */
package it.quanolio.shopping.ui.qr.scanner

import com.google.mlkit.vision.barcode.common.Barcode

sealed class QRViewEvents {
    data class CameraPermissionDenied(val canShowAgain: Boolean) : QRViewEvents()
    object CameraPermissionGranted : QRViewEvents()
    object PermissionRationaleCancel : QRViewEvents()
    object PermissionRationaleOk : QRViewEvents()
    object AppSettingsClosed : QRViewEvents()
    data class QRCodeScanned(val code: Barcode) : QRViewEvents()
    object RetryScanningClicked : QRViewEvents()
    object FindCodesClicked : QRViewEvents()
}
