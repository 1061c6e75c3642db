/*
 * The reservations tab. When the guest is signed in, the list is fetched on an io thread and
 * rendered as one text row per reservation, and the host's badge is set to the open count. A
 * failure shows an alert with the UI message for that error. A guest who is not signed in gets a
 * sign-in dialog instead, and nothing is loaded. The subscription is kept in loading and disposed
 * together with the view.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.posts.reservations.models.Reservation
import it.quanolio.shopping.util.exceptions.getUIErrorMessageRes
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The reservations tab: the signed-in guest's click-and-collect reservations as the backend lists them (newest first),
 * their open count on the tab's badge; a guest who is not signed in is asked to sign in, as on a post's page.
 */
class ReservationsFragment : Fragment() {
    private val api: IQuanolioApi by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reservations, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returning early means neither the list nor the badge is touched for a guest who is not
        // signed in.
        if (!authFacadeAdapter.isLoggedIn()) return askToSignIn()
        loading = api.getReservations().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { show(view.findViewById(R.id.reservations_list), it) },
            { AlertDialogFacade.showAlert(requireContext(), getString(R.string.error_occurred), getString(getUIErrorMessageRes(it))) })
    }

    /**
     * Disposing here stops a late response from touching a destroyed view.
     */
    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    private fun show(list: LinearLayout, reservations: List<Reservation>) {
        (activity as? UpdateReservationBadgeListener)?.updateReservationBadge(reservations.count { it.open })
        // The empty message is looked up inside the list container, so it must sit within
        // reservations_list; it shows only when the list is empty.
        list.findViewById<View>(R.id.reservations_empty).visibility = if (reservations.isEmpty()) View.VISIBLE else View.GONE
        // Dates print as day/month/year and 24-hour time in the Italian locale, and a reservation
        // without createdAt gets an empty date.
        val date = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALIAN)
        reservations.forEach { r ->
            val row = layoutInflater.inflate(R.layout.item_more_option, list, false) as TextView
            row.text = getString(R.string.reservation_item, r.postName, r.shopName, r.createdAt?.let(date::format).orEmpty())
            list.addView(row)
        }
    }

    /**
     * The positive button restarts MainActivity with the rewards tab to select once, while cancel
     * only closes the dialog.
     */
    private fun askToSignIn() {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.redeemNotSingnedinTitle))
            .setMessage(getString(R.string.redeemNotSingnedinMsg))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.redeemGotoRewards) { _, _ ->
                startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("SELECT_TAB_ONCE", R.id.tab_rewards))
            }
            .show()
    }
}
