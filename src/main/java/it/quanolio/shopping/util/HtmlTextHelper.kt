package it.quanolio.shopping.util

import androidx.core.text.HtmlCompat

/** Turns an HTML text into styled text for a TextView, without trailing blank lines. */
object HtmlTextHelper {
    fun getPrettyString(html: String): CharSequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd()
}
