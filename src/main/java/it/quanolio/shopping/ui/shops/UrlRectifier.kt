package it.quanolio.shopping.ui.shops

object UrlRectifier {
    /** A URL written without a scheme gets https. */
    fun rectify(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
}
