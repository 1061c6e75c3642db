package it.quanolio.shopping.ui.posts.reservations

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity

/** Click and collect: asks to confirm reserving a post; a confirmed reservation closes the details pager. */
class ReservationsView(private val activity: FragmentActivity) {

    fun startReservationProcess(post: Post) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.reservation_title)
            .setMessage(activity.getString(R.string.reservation_message, post.name))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.reservation_confirm) { _, _ ->
                (activity as? PostDetailsActivity)?.goToReservations()
            }
            .show()
    }
}
