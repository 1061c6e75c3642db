/*
 * Inner error object; http_code maps to httpCode, and the other fields match their JSON names.
 */
package it.quanolio.shopping.ui.qr.scanner

import com.google.gson.annotations.SerializedName

data class QRCheckInErrorContent(
        val code: String,
        @SerializedName("http_code")
        val httpCode: Int,
        val message: QRCheckInErrorMessage
)
