/*
 * Turns the backend's points success message into text for display.
 */
package it.quanolio.shopping.ui.qr.di

interface ISuccessPointsMessageDecoder {
    fun decodeSuccessMessage(message: String): String
}
