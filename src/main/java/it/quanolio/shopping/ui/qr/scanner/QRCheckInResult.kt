/*
 * Outcome of a check-in: Success carries the points, message, guest and optional region, while
 * Error carries only a message.
 */
package it.quanolio.shopping.ui.qr.scanner

import it.quanolio.androidsdk.models.Guest

sealed class QRCheckInResult {
    data class Success(
            val message: String,
            val points: Int,
            val regionId: Int?,
            val regionName: String?,
            val guest: Guest
    ) : QRCheckInResult()
    data class Error(val message: String) : QRCheckInResult()
}
