package it.quanolio.shopping.ui

/** Told when the number of open reservations shown on the reservations tab's badge changes. */
interface UpdateReservationBadgeListener {
    fun updateReservationBadge(count: Int)
}
