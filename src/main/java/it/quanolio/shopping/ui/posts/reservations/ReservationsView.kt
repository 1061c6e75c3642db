package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.util.exceptions.getUIErrorMessageRes
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException

/**
 * Click and collect: asks to confirm reserving a post (from any thread; the dialog shows on the main thread), sends
 * the reservation, then goes to the reservations tab: the details pager closes with RESULT_OK for the screen that
 * opened it, any other screen opens the tab. A failure shows the backend's message, or the app's usual one.
 */
class ReservationsView(private val activity: FragmentActivity) : KoinComponent {
    private val api: IQuanolioApi by inject()

    fun startReservationProcess(post: Post) {
        val id = post.id
        val name = post.name
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(R.string.reservation_title)
                .setMessage(activity.getString(R.string.reservation_message, name))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.reservation_confirm) { _, _ -> reserve(id) }
                .show()
        }
    }

    private fun reserve(postId: Int) {
        api.reservePost(postId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (activity is PostDetailsActivity) activity.goToReservations() else openReservationsTab(activity)
        }, { error ->
            val body = (error as? HttpException)?.response()?.errorBody()?.string()
            val message = runCatching { JsonParser.parseString(body).asJsonObject.getAsJsonObject("error").get("message").asString }.getOrNull()
            AlertDialogFacade.showAlert(activity, activity.getString(R.string.error_occurred), message ?: activity.getString(getUIErrorMessageRes(error)))
        })
    }

    companion object {
        /** The request code of a details pager opened for its result. */
        const val REQUEST_PAGER = 14

        fun openReservationsTab(context: Context) = context.startActivity(Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("SELECT_TAB_ONCE", R.id.tab_reservations))

        /** For the screen that opened the pager: a reservation confirmed in it opens the reservations tab. */
        fun onPagerResult(context: Context, requestCode: Int, resultCode: Int) {
            if (requestCode == REQUEST_PAGER && resultCode == Activity.RESULT_OK) openReservationsTab(context)
        }
    }
}
