/*
 * Runs click-and-collect reservations end to end under Robolectric, with each test reserving from
 * a post card or from the post's web page, confirming the dialog and checking the reservations
 * tab. The setup method runs before every test, so an anonymous guest and the organization data
 * exist before any screen opens; most tests then call signInNewGuest. Three helpers do the shared
 * steps, in this order: shopPosts opens a shop's posts and returns the first card, confirm taps
 * the positive button of the showing alert, and reservationsTab takes the intent the screen
 * started, opens MainActivity with it and reads the rows. waitUntil polls between steps because
 * network replies and view updates arrive asynchronously.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.androidsdk.api.QuanolioAppObject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.testing.AppTest
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Click and collect: reserving from a post's card and from its web page, the reservations tab, the refusals. */
@RunWith(RobolectricTestRunner::class)
class ReservationsJobsTest : AppTest(), KoinComponent {
    /**
     * Application context used to build the intents for the activities under test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun guestAndMall() {
        // blockingGet finishes creating the anonymous guest before it is stored as the local
        // guest, so it exists before any screen starts.
        get<IGuestRepository>().run { setLocalGuest(createAnonymousGuest().blockingGet()) }
        // The use case is invoked as a function and its completion awaited, so the organization
        // refresh is done before setup returns.
        get<IRefreshOrganizationUseCase>()().blockingAwait()
    }

    private fun shopPosts(shop: Int): Pair<ShopPostsActivity, View> {
        // setup() drives the activity through create, start and resume, so it is showing before
        // the list is polled.
        val activity = Robolectric.buildActivity(ShopPostsActivity::class.java, ShopPostsActivity.createIntent(app, shop)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.posts_list)
        // Each poll measures the list and lays it out at 1080x20000 pixels, then checks whether
        // position 0 has a view holder, which happens only once the posts have loaded and been
        // bound.
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 20000); list.findViewHolderForAdapterPosition(0) != null }
        // The non-null assertion holds because the wait above ended only when this holder existed.
        return activity to list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * The latest dialog counts only if it is an AlertDialog that is still showing, so a dismissed
     * earlier dialog gives null and a wait cannot pass on it.
     */
    private fun dialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    private fun confirm() {
        // Waiting first matters because the dialog appears only after the click has been handled.
        waitUntil { dialog() != null }
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun reservationsTab(started: Activity): Pair<MainActivity, List<String>> {
        // peek leaves the intent queued while waiting; the next line then removes it from the
        // queue.
        waitUntil { shadowOf(started).peekNextStartedActivity() != null }
        val intent = shadowOf(started).nextStartedActivity
        // The default of 0 makes a missing extra fail this assertion instead of passing silently.
        assertEquals(R.id.tab_reservations, intent.getIntExtra("SELECT_TAB_ONCE", 0))
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // A lambda, so every call looks the view up again instead of keeping a lookup made before
        // the tab has drawn its list.
        val list = { main.findViewById<LinearLayout>(R.id.reservations_list) }
        // The wait needs at least two children because child 0 is skipped below and the
        // reservation rows start at index 1.
        waitUntil { list()?.childCount ?: 0 > 1 }
        // Each child from index 1 on is read as a TextView and turned into its plain text.
        return main to (1 until list().childCount).map { (list().getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun `reserving from a post's card sends the reservation and opens the reservations tab with it`() {
        // Signs a new guest in, reserves from the first card of shop 11 and expects exactly one
        // reservation row and a badge of 1.
        signInNewGuest()
        val (activity, card) = shopPosts(11)
        card.findViewById<View>(R.id.reserve_button).performClick()
        confirm()
        val (main, rows) = reservationsTab(activity)
        // substringBefore keeps only the text before the first " · ", so the title and shop lines
        // are compared exactly and the timestamp, which changes on every run, is checked on its
        // own.
        assertEquals(listOf("Nuova collezione camicie su misura\nSartoria Bellini"), rows.map { it.substringBefore(" · ") })
        // DOT_MATCHES_ALL lets .* cross the newline between title and shop name; after the
        // separator the row must read "prenotata il" followed by a dd/dd/dddd dd:dd time.
        assertTrue(rows[0].matches(Regex(".* · prenotata il \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d", RegexOption.DOT_MATCHES_ALL)))
        // The badge on the reservations tab carries the number of reservations, one here.
        assertEquals(1, main.bottomNavigationView!!.getBadge(R.id.tab_reservations)!!.number)
    }

    @Test
    fun `reserving from a post's web page closes the pager, whose opener shows the tab listing both reservations newest first`() {
        signInNewGuest()
        // Post 202 is reserved straight through the API, before any screen opens, so that the web
        // flow below adds a second, newer reservation.
        get<IQuanolioApi>().reservePost(202).blockingGet()
        val (activity, card) = shopPosts(13)
        card.findViewById<View>(R.id.read_more).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The pager is started for a result, so its intent is taken with
        // nextStartedActivityForResult and kept for receiveResult below.
        val pager = shadowOf(activity).nextStartedActivityForResult
        // The details activity is built by hand from the pager intent, because Robolectric does
        // not start the next activity itself.
        val details = Robolectric.buildActivity(PostDetailsActivity::class.java, pager.intent).setup().get()
        val web = { details.window.decorView.findViewById<WebView>(R.id.fragment_info_webview) }
        // Waits up to 10000 ms until the web view has had its page loaded with a base URL, which
        // is when the JavaScript interface can be used.
        waitUntil(10000) { web()?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        (shadowOf(web()).getJavascriptInterface("QuanolioAppObject") as QuanolioAppObject).reserve(204)
        // The reserve call on the registered interface object does what a press on the page's
        // reserve button for post 204 does, and it brings up the same confirmation as the card.
        confirm()
        // After the confirmed reservation, the details screen finishes itself and sets RESULT_OK.
        waitUntil { details.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
        // The result is handed to the opener by hand, since the two activities were built
        // separately; the opener's reaction is what starts MainActivity on the reservations tab.
        shadowOf(activity).receiveResult(pager.intent, Activity.RESULT_OK, null)
        val (main, rows) = reservationsTab(activity)
        // Newest first means the 204 reservation made in the web page comes before the 202 one
        // made through the API.
        assertEquals(listOf("Due gusti al prezzo di uno\nGelateria Il Cono", "Nuova collezione camicie su misura\nSartoria Bellini"),
            rows.map { it.substringBefore(" · ") })
        assertEquals(2, main.bottomNavigationView!!.getBadge(R.id.tab_reservations)!!.number)
    }

    @Test
    fun `reserving the same post again shows the backend's refusal`() {
        // Reserves post 202 through the API, then reserves the first card of shop 11 again and
        // waits for the backend's refusal message in a dialog.
        signInNewGuest()
        get<IQuanolioApi>().reservePost(202).blockingGet()
        shopPosts(11).second.findViewById<View>(R.id.reserve_button).performClick()
        confirm()
        // The message text must match exactly, so any other error dialog keeps the wait going
        // until it times out.
        waitUntil { dialog()?.findViewById<TextView>(android.R.id.message)?.text == "Hai già prenotato questa offerta" }
    }

    @Test
    fun `a guest who is not signed in is asked to sign in on the reservations tab`() {
        // No sign-in here, so only the anonymous guest from setup exists; opening the reservations
        // tab must raise the not-signed-in dialog.
        Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("SELECT_TAB_ONCE", R.id.tab_reservations)).setup()
        waitUntil { dialog()?.findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.redeemNotSingnedinMsg) }
    }
}
