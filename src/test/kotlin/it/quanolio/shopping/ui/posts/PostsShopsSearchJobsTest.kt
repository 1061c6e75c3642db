/*
 * Robolectric tests for posts, shops and search, run through the app's screens, with Realm and the
 * server's state checked for agreement. Before each test an anonymous guest is stored and the
 * organization data is loaded, so no test here starts signed in. The local side is checked with
 * inbox, the guest's post ids, against shopPosts, the active posts that Realm holds for chosen
 * shops. The server side is checked with followedOnServer, which fetches the shop from the API.
 * RecyclerView.rows lays a list out tall enough to bind every item before it is read, and most
 * other helpers build one screen from an intent.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.androidsdk.api.QuanolioAppObject
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionHeader
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.testing.AppTest
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.posts.listitem.PostsAdapter
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.ui.search.SearchAdapter
import it.quanolio.shopping.ui.shops.ShopMapImmersiveActivity
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.time.LocalDate

/** D1-D7 through the app's screens, Koin modules and Realm, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class PostsShopsSearchJobsTest : AppTest(), KoinComponent {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun guestAndMall() {
        // Both calls block, so Realm and the local guest are ready before the test body runs.
        get<IGuestRepository>().run { setLocalGuest(createAnonymousGuest().blockingGet()) }
        get<IRefreshOrganizationUseCase>()().blockingAwait()
    }

    private fun realm() = QuanolioRealm.getRealm()
    /**
     * Compared as a set, so order and duplicates do not matter.
     */
    private fun inbox() = get<IGuestRepository>().getLocalGuest()!!.posts.map { it.id }.toSet()
    /**
     * Gives the union of the active post ids of the given shops; shopPosts(11, 16) covers both
     * fashion shops. It throws if a shop id is missing from Realm.
     */
    private fun shopPosts(vararg ids: Int) = ids.flatMap { id -> realm().where(Shop::class.java).equalTo("id", id).findFirst()!!.activePosts.map { it.id } }.toSet()
    /**
     * Blocks on a network fetch, so it is only called inside waits or just after them.
     */
    private fun followedOnServer(id: Int) = get<IQuanolioApi>().getShop(id, "").blockingGet().subscribed

    private fun RecyclerView.rows(): List<View> {
        // Both measure specs of 0 mean UNSPECIFIED, and the layout is 20000 pixels tall so that
        // every adapter item gets a view.
        measure(0, 0); layout(0, 0, 1080, 20000)
        // Positions that still have no view holder are dropped instead of failing.
        return (0 until (adapter?.itemCount ?: 0)).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Throws if no row carries that exact title.
     */
    private fun RecyclerView.row(title: String) = rows().first { it.findViewById<TextView>(R.id.title).text == title }

    private fun shopsTab(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("SELECT_TAB_ONCE", R.id.tab_shops)).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.shops_list)
        waitUntil { list.rows().isNotEmpty() }
        return main to list
    }

    private fun leaveTab(main: MainActivity) {
        // Switches MainActivity to the More tab; the tests check the server only after this
        // switch.
        main.bottomNavigationView!!.selectedItemId = R.id.tab_more
    }

    @Test
    fun `D5 the shops tab lists the categories, and following a shop fills the inbox and the server's subscriptions`() {
        // Each of these nine openings builds a new MainActivity and waits for the category rows.
        repeat(9) { shopsTab() } // the categories show on every opening
        val (main, list) = shopsTab()
        assertEquals(listOf("Bellezza", "Casa", "Elettronica", "Moda", "Ristorazione"),
            list.rows().map { it.findViewById<TextView>(R.id.title).text.toString() })
        list.row("Ristorazione").performClick()
        // The wait expects seven rows once the restaurant category is open.
        waitUntil { list.rows().size == 7 }
        val shop = list.row("Gelateria Il Cono")
        assertEquals(app.getString(R.string.follow), shop.findViewById<TextView>(R.id.follow_button).text)
        shop.findViewById<View>(R.id.follow_button).performClick()
        // Following shop 13 puts exactly its active posts in the inbox.
        waitUntil { inbox() == shopPosts(13) }
        waitUntil { list.row("Gelateria Il Cono").findViewById<TextView>(R.id.follow_button).text == app.getString(R.string.unfollow) }
        leaveTab(main)
        waitUntil(10000) { followedOnServer(13) }
        // A shop that was not followed stays unfollowed on the server.
        assertFalse(followedOnServer(12))
    }

    @Test
    fun `D5 following then unfollowing a whole category adds and removes its shops and posts, here and on the server`() {
        val (main, list) = shopsTab()
        list.row("Moda").findViewById<View>(R.id.follow_button).performClick()
        // The isNotEmpty check keeps two empty sets from passing the wait too early.
        waitUntil { inbox() == shopPosts(11, 16) && inbox().isNotEmpty() }
        // Category -1 matches no shops, so the inbox keeps both shops' posts.
        ShopsSubscriptionsFacade.unsubscribeByCategory(-1, AnalyticsEvent.ScreenEnum.SHOPS)
        assertEquals("no category, nothing unfollowed", shopPosts(11, 16), inbox())
        leaveTab(main)
        waitUntil(10000) { followedOnServer(11) && followedOnServer(16) }
        main.bottomNavigationView!!.selectedItemId = R.id.tab_shops
        waitUntil { main.findViewById<RecyclerView>(R.id.shops_list) != null }
        // Opening the tab again makes a new list, which has to show Moda as followed.
        val again = main.findViewById<RecyclerView>(R.id.shops_list)
        waitUntil { again.rows().isNotEmpty() && again.row("Moda").findViewById<TextView>(R.id.follow_button).text == app.getString(R.string.unfollow) }
        again.row("Moda").findViewById<View>(R.id.follow_button).performClick()
        // Unfollowing the category clears both the inbox and the guest's subscriptions.
        waitUntil { inbox().isEmpty() && get<IGuestRepository>().getLocalGuest()!!.subscriptions.isEmpty() }
        waitUntil { again.row("Moda").findViewById<TextView>(R.id.follow_button).text == app.getString(R.string.follow) }
        leaveTab(main)
        waitUntil(10000) { !followedOnServer(11) && !followedOnServer(16) }
    }

    private fun shopDetails(id: Int) = Robolectric.buildActivity(ShopDetailsActivity::class.java,
        Intent(app, ShopDetailsActivity::class.java).putExtra("selectedObjectId", id)).setup().get()

    @Test
    fun `D6 shop details show today's hours, the week in the dialog, and open the shop's posts`() {
        // Indexed by DayOfWeek.ordinal, 0 for Monday to 6 for Sunday. Null means closed.
        val week = listOf("09:30-20:00", "09:30-20:00", "09:30-20:00", "09:30-20:00", "09:30-21:00", "09:30-21:00", null)
        // For example, 09:30-20:00 becomes 09:30 - 20:00; a closed day uses the closed string.
        val today = week[LocalDate.now().dayOfWeek.ordinal]?.replace("-", " - ") ?: app.getString(R.string.closed)
        val details = shopDetails(11)
        assertEquals("$today ${app.getString(R.string.today)}", details.findViewById<TextView>(R.id.opening_hours_text).text.toString())
        details.findViewById<View>(R.id.opening_hours_row).performClick()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The week dialog must list both closing times, 20:00 on weekdays up to Thursday and 21:00
        // on Friday and Saturday.
        assertTrue(message, message.contains("21:00") && message.contains("20:00"))
        details.findViewById<View>(R.id.directions_row).performClick()
        // The directions row opens the immersive map with this shop's map URL, built from the
        // backend's URL.
        shadowOf(details).nextStartedActivity.run { assertEquals(ShopMapImmersiveActivity::class.java.name, component!!.className); assertEquals(backend.url() + "img/map-11", getStringExtra("url")) }
        details.findViewById<View>(R.id.shop_posts_button).performClick()
        val next = shadowOf(details).nextStartedActivity
        assertEquals(ShopPostsActivity::class.java.name, next.component!!.className)
        assertEquals(11, next.getIntExtra("selectedObjectId", -1))
    }

    @Test
    fun `D6 a shop without hours or posts hides the hours row and the posts button`() {
        // Shop 17 has neither hours nor posts, so both rows are GONE.
        val details = shopDetails(17)
        assertEquals(View.GONE, details.findViewById<View>(R.id.opening_hours_row).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.shop_posts_button).visibility)
    }

    private fun search(activity: SearchActivity, text: String) =
        activity.findViewById<EditText>(R.id.search_input).setText(text)

    @Test
    fun `D7 a search shows the primary group first, then the related groups, and opens a result`() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java,
            SearchActivity.createIntent(app, SearchResultType.shops)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.results)
        search(activity, "sa")
        val items = { (list.adapter as SearchAdapter).items }
        // Passes once there are at least two section headers, meaning the primary group and at
        // least one related group.
        waitUntil { items().count { it is SearchSectionHeader } >= 2 && list.rows().isNotEmpty() }
        assertTrue(items()[0] is SearchSectionHeader)
        val results = items().filterIsInstance<SearchSectionItem>()
        // The intent asked for shops, so the first result is a shop and the posts come in a later
        // group.
        assertEquals(SearchResultType.shops, results[0].type)
        // Post 201 comes up among the related results.
        assertTrue(results.any { it.type == SearchResultType.posts && it.id == 201 })
        list.row("Sartoria Bellini").performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ShopDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(11, next.getIntExtra("selectedObjectId", -1))
    }

    @Test
    fun `D7 one letter does not search, an unknown word says no results, and a result row follows the shop`() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java,
            SearchActivity.createIntent(app, SearchResultType.shops)).setup().get()
        val info = activity.findViewById<TextView>(R.id.info_text)
        val list = activity.findViewById<RecyclerView>(R.id.results)
        search(activity, "zzqx")
        waitUntil { info.text == app.getString(R.string.search_no_results, "zzqx") }
        // A single letter shows the empty-query message instead of searching.
        search(activity, "s")
        waitUntil { info.text == app.getString(R.string.search_empty_query) }
        // After the pause, the list is still empty, so no search started for the single letter.
        Thread.sleep(600)
        waitUntil { true }
        assertEquals(0, list.adapter!!.itemCount)
        search(activity, "elettro")
        waitUntil { list.rows().any { it.findViewById<TextView>(R.id.title).text == "Elettro Punto" } }
        list.row("Elettro Punto").findViewById<View>(R.id.follow_button).performClick()
        // Following from a result row marks shop 14 as subscribed in Realm and fills the inbox
        // with its posts.
        waitUntil { realm().where(Shop::class.java).equalTo("id", 14).findFirst()!!.subscribed && inbox() == shopPosts(14) }
    }

    private fun shopPostsScreen(id: Int) = Robolectric.buildActivity(ShopPostsActivity::class.java,
        ShopPostsActivity.createIntent(app, id)).setup().get()

    @Test
    fun `D1 D2 a shop's posts are listed, read more opens the details pager over them, and leaving sends the posts' views`() {
        // Events already sent by earlier steps are skipped through this count.
        val sent = backend.analyticsEvents().size
        val screen = Robolectric.buildActivity(ShopPostsActivity::class.java, ShopPostsActivity.createIntent(app, 11)).setup()
        val activity = screen.get()
        val list = activity.findViewById<RecyclerView>(R.id.posts_list)
        waitUntil { list.rows().size == 2 }
        val names = list.rows().map { it.findViewById<TextView>(R.id.post_name).text.toString() }.toSet()
        // The two cards show the names Realm holds for posts 201 and 202.
        assertEquals(realm().where(Post::class.java).`in`("id", arrayOf(201, 202)).findAll().map { it.name }.toSet(), names)
        val card = list.rows().first { it.findViewById<TextView>(R.id.post_name).text == realm().where(Post::class.java).equalTo("id", 201).findFirst()!!.name }
        // Post 201's price, earlier price and expiry as the card formats them.
        assertEquals(listOf("da 89 €", "prima 129 €", "Scade tra 20 giorni"), listOf(R.id.price, R.id.price_before, R.id.expire_text).map { card.findViewById<TextView>(it).text.toString() })
        list.rows()[0].findViewById<View>(R.id.read_more).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PostDetailsActivity::class.java.name, next.component!!.className)
        // Pausing the screen is expected to queue one view event for each visible post.
        screen.pause()
        val views = { backend.analyticsEvents().drop(sent).filter { it.get("event").asString == "view" && it.get("item_type")?.takeIf { e -> !e.isJsonNull }?.asString == "post" } }
        // Each poll sends the queued events, then counts the post views the backend has received.
        waitUntil { Events.sendAllEvents(); views().size >= 2 }
        assertEquals(setOf("201", "202"), views().map { it.get("item_id").asString }.toSet())
        // A card taken off the screen while the list is paused is not tracked after the resume.
        val gone = (list.adapter as PostsAdapter).dataObjects.first()
        activity.supportFragmentManager.fragments.filterIsInstance<ShopPostsFragment>().single().objDetachedFromView(gone)
        screen.resume()
        waitUntil { true }
        screen.pause()
        repeat(3) { Thread.sleep(100); waitUntil { true } }
        Events.sendAllEvents()
        // Only views after the first two are checked, and none may be for the detached post.
        assertFalse(views().toString(), views().drop(2).any { it.get("item_id").asString == gone.id.toString() })
    }

    @Test
    fun `D2 a post card's image, shop title, video and reserve button open the post, the shop, the video and the reservation`() {
        val activity = shopPostsScreen(11)
        val list = activity.findViewById<RecyclerView>(R.id.posts_list)
        waitUntil { list.rows().size == 2 }
        val name = { id: Int -> realm().where(Post::class.java).equalTo("id", id).findFirst()!!.name }
        val card = { id: Int -> list.rows().first { it.findViewById<TextView>(R.id.post_name).text == name(id) } }
        // Waits for a started activity, then takes it off the shadow's queue, so each call returns
        // the next intent.
        val next = { waitUntil { shadowOf(activity).peekNextStartedActivity() != null }; shadowOf(activity).nextStartedActivity }
        card(202).findViewById<View>(R.id.post_image).performClick()
        val details = next()
        assertEquals(PostDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(202, details.getIntExtra("selectedObjectId", -1))
        // The pager gets the ids of both posts on the list, with the clicked one selected.
        assertEquals(setOf(201, 202), details.getIntArrayExtra("detailsObjectsIds")!!.toSet())
        card(202).findViewById<TextView>(R.id.shop_title).run { assertEquals("Sartoria Bellini", text); performClick() }
        next().run { assertEquals(ShopDetailsActivity::class.java.name, component!!.className); assertEquals(11, getIntExtra("selectedObjectId", -1)) }
        // Post 202 has no video and post 201 has no reserve button, so each card shows only one of
        // the two.
        assertEquals(View.GONE, card(202).findViewById<View>(R.id.youtube_button).visibility)
        card(201).findViewById<View>(R.id.youtube_button).run { assertEquals(View.VISIBLE, visibility); performClick() }
        next().run { assertEquals(Intent.ACTION_VIEW, action); assertEquals("https://www.youtube.com/watch?v=qSaldi201", dataString) }
        assertEquals(View.GONE, card(201).findViewById<View>(R.id.reserve_button).visibility)
        card(202).findViewById<View>(R.id.reserve_button).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text ==
            app.getString(R.string.reservation_message, name(202)) }
    }

    @Test
    fun `D1 a shop without posts shows the empty state, and the collectible filter keeps only collectible posts`() {
        val empty = shopPostsScreen(15)
        waitUntil { empty.findViewById<View>(R.id.no_posts_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.posts_list).visibility)
        // The collectible filter is set before the second screen, so that screen lists only post
        // 202.
        SharedPrefs.put(SharedPrefs.Key.CAMPAIGN_FILTER, true)
        val filtered = shopPostsScreen(11)
        val list = filtered.findViewById<RecyclerView>(R.id.posts_list)
        waitUntil { list.rows().size == 1 }
        assertEquals(realm().where(Post::class.java).equalTo("id", 202).findFirst()!!.name,
            list.rows()[0].findViewById<TextView>(R.id.post_name).text.toString())
    }

    @Test
    fun `D3 D4 a post opens in the pager and its web page, go to shop opens the shop, and reserving asks to sign in`() {
        val details = Robolectric.buildActivity(PostDetailsActivity::class.java,
            Intent(app, PostDetailsActivity::class.java).putExtra("selectedObjectId", 201)).setup().get()
        val web = { details.window.decorView.findViewById<WebView>(R.id.fragment_info_webview) }
        // Waits for the post's HTML to be loaded into the info web view.
        waitUntil(10000) { web()?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        assertTrue(shadowOf(web()).lastLoadDataWithBaseURL.data.contains("Saldi di primavera"))
        val middle = details.findViewById<TextView>(R.id.details_middle_button)
        assertEquals(app.getString(R.string.go_to_shop), middle.text)
        middle.performClick()
        waitUntil { shadowOf(details).peekNextStartedActivity() != null }
        assertEquals(11, shadowOf(details).nextStartedActivity.getIntExtra("selectedObjectId", -1))
        // The JavaScript bridge registered on that web view is called directly, the way the page
        // would call it.
        val bridge = shadowOf(web()).getJavascriptInterface("QuanolioAppObject") as QuanolioAppObject
        // No session token is set, because the guest is anonymous.
        assertNull(bridge.sessionToken)
        bridge.reserve(201)
        // Reserving as an anonymous guest shows the message asking to sign in.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true &&
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.redeemNotSingnedinMsg) }
    }
}
