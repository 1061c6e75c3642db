package it.quanolio.shopping.model

import it.quanolio.androidsdk.models.Shop

/** A shop has a details page when it has opening hours or directions. */
fun Shop.hasDetails(): Boolean = !hours.isNullOrBlank() || directions != null

fun Shop.hasActivePosts(): Boolean = activePosts.isNotEmpty()
