package it.quanolio.shopping.ui.posts.reservations.models

import java.util.Date

/** A click-and-collect reservation of a post, as the backend lists it. */
data class Reservation(val postName: String?, val shopName: String?, val createdAt: Date?, val open: Boolean)
