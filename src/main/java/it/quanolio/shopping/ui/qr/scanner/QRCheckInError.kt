/*
 * Root of a check-in error body, holding the JSON "error" object.
 */
package it.quanolio.shopping.ui.qr.scanner

data class QRCheckInError(val error: QRCheckInErrorContent)
