package it.quanolio.shopping.ui.qr.di

import androidx.core.text.HtmlCompat

/** The backend's points message may carry HTML markup; the user sees its plain text. */
class SuccessPointsMessageDecoder : ISuccessPointsMessageDecoder {
    override fun decodeSuccessMessage(message: String) =
        HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
