package it.quanolio.shopping.ui.qr.scanner

import com.google.gson.annotations.SerializedName

/*
 * {
 * "error": {
 * "code": "ERROR_MSG",
 * "http_code": "403",
 * "message": {
 * "action_type": [
 * "Promo QR code already used."
 * ]
 * }
 * }
 * }
 */
data class QRCheckInErrorMessage(
        @SerializedName("action_type")
        val actionType: List<String>
)
