/*
 * Wraps the code string of a QR check-in request.
 */
package it.quanolio.shopping.ui.qr.scanner

data class QRCheckInRequest(val code: String)
