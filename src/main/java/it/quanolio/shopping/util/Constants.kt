package it.quanolio.shopping.util

import it.quanolio.shopping.api.apiBaseUrl

object Constants {
    /** The terms of service page of the app with this short key, served next to the API. */
    fun termsOfServiceUrl(shortKey: String) = "${apiBaseUrl()}apps/$shortKey/terms"
}
