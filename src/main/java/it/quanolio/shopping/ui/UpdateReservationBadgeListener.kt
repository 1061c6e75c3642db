package it.quanolio.shopping.ui

/** Told when the number of open reservations shown on the More tab badge changes. */
interface UpdateReservationBadgeListener {
    fun updateReservationBadge(count: Int)
}
