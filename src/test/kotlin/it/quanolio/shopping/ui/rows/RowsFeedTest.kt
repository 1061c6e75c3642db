/*
 * Checks the home feed of rows in two ways: RowsFragment against the backend for titles, see-all
 * navigation and view analytics, and RowsController alone for the Epoxy models it builds from Row
 * data and for rebinding. The fragment tests add RowsFragment to a bare AppCompatActivity and poll
 * with waitUntil until the backend's rows are bound. The controller tests call setData and read
 * the adapter's models, or put the adapter on a RecyclerView to look at bound views. texts
 * collects the visible, non-blank TextViews of a view tree, and the tests search that list by
 * content.
 */
package it.quanolio.shopping.ui.rows

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.androidsdk.models.Urls
import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.EpoxyModel
import it.quanolio.androidsdk.models.Media
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.SeeAllActivity
import it.quanolio.shopping.ui.rows.types.activities.ActivitiesRowListItem_
import it.quanolio.shopping.ui.rows.types.posts.PostRowSingleItem_
import it.quanolio.shopping.ui.rows.view_holder.CallToActionListItem_
import it.quanolio.shopping.ui.rows.view_holder.ListRowFooterItem_
import it.quanolio.shopping.ui.rows.view_holder.ListRowTitleItem_
import it.quanolio.shopping.ui.rows.view_holder.SingleRowTitleItem_
import it.quanolio.shopping.testing.AppTest
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RowsFeedTest : AppTest() {

    @Test
    fun `B1 the home feed shows the backend's rows and see all opens the row's list`() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views exist before the wait starts.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RowsFragment.newInstance(RowsLocation.HOME, AnalyticsEvent.ScreenEnum.HOME)).commitNow()
        var shown = emptyList<TextView>()
        waitUntil {
            activity.window.decorView.run {
                // Measures at exactly 1080 wide and 20000 tall on every poll, so the feed lays out
                // enough rows to reach the lower ones.
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 20000)
            }
            // shown keeps the texts of the last poll for the checks below.
            shown = texts(activity.window.decorView)
            shown.any { it.text == "Al cinema" } && shown.any { it.text == "Nuova collezione camicie su misura" }
        }
        val titles = shown.map { it.text.toString() }
        // The title list is passed as the message, so a failure prints what was on screen.
        assertTrue(titles.toString(), titles.containsAll(listOf("In evidenza", "Offerte dai negozi", "Eventi", "Premi", "Concorsi", "Al cinema")))
        assertTrue(titles.contains("Usa i tuoi punti per ottenere premi."))
        // The row title's parent holds that row's see-all button.
        val events = shown.first { it.text == "Eventi" }.parent as ViewGroup
        events.findViewById<View>(it.quanolio.shopping.R.id.see_all).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SeeAllActivity::class.java.name, next.component!!.className)
        assertEquals(RowType.ACTIVITIES, next.getSerializableExtra(EpoxyListFragment.ARG_ROW_TYPE))
        // The events row's list address must end with rows/3/all.
        assertTrue(next.getStringExtra(EpoxyListFragment.ARG_DATA_URL)!!.endsWith("rows/3/all"))
        (shown.first { it.text == "Nuova collezione camicie su misura" }.parent as View).performClick()
        val post = shadowOf(activity).nextStartedActivity
        assertEquals(PostDetailsActivity::class.java.name, post.component!!.className)
        // The post details get more than one id, so they open over several posts.
        assertTrue(post.getIntArrayExtra("detailsObjectsIds")!!.size > 1)
    }

    @Test
    fun `controller builds titles, carousels with placeholders, footers and the call to action, and skips unknown rows`() {
        val clicks = mutableListOf<String>()
        // The listener records each callback by name, so the order of clicks can be checked.
        val controller = RowsController(object : RowsController.Listener {
            override fun onItemClicked(row: Row, item: RowItem) { clicks += "item" }
            override fun onSeeAllClicked(row: Row) { clicks += "see all" }
            override fun onCallToActionClicked() { clicks += "cta" }
            override fun onItemVisibilityChanged(row: Row, item: RowItem, visibilityState: Int) = Unit
        })
        val post = RowItem.Post(7, "Sale", Media(), "", 1, "", "", "", "")
        // A single post row, an unknown row, an events list of four loading placeholders with a
        // footer, and an empty rewards list with a see-all address.
        controller.setData(listOf(
            Row.Single(1, RowType.POST, "One post", "http://x/rows/1/all", 1f, "", post),
            Row.Unknown,
            Row.List(2, RowType.ACTIVITIES, "Events", "", 1f, "", List(4) { RowItem.Activity.getLoadingObject() }, "Footer"),
            Row.List(3, RowType.REWARDS, "Rewards", "http://x/rows/3/all", 1f, "", emptyList(), "")
        ))
        val models: List<EpoxyModel<*>> = controller.adapter.copyOfModels
        // The unknown row yields no model, a footer appears only for the row with footer text, and
        // a call to action closes the list.
        assertEquals(listOf(SingleRowTitleItem_::class, PostRowSingleItem_::class, ListRowTitleItem_::class, CarouselModel_::class,
            ListRowFooterItem_::class, ListRowTitleItem_::class, CarouselModel_::class, CallToActionListItem_::class), models.map { it::class })
        // The post row has no see-all action even though its row has an address.
        assertNull("posts have no list to open", (models[0] as SingleRowTitleItem_).seeAllAction())
        // The events row has an empty address, so its title gets no see-all action.
        assertNull("no see-all address", (models[2] as ListRowTitleItem_).seeAllAction())
        (models[5] as ListRowTitleItem_).seeAllAction()!!.invoke()
        // The post model wraps the item in Loadable.Data.
        assertEquals(Loadable.Data(post), (models[1] as PostRowSingleItem_).item())
        // The carousel's inner models must be four activity items, each holding a loading
        // placeholder.
        val placeholders = (models[3] as CarouselModel_).models().map { (it as ActivitiesRowListItem_).item() }
        assertTrue(placeholders.size == 4 && placeholders.all { it is Loadable.LoadingObject })
        (models[1] as PostRowSingleItem_).clickAction().invoke()
        (models[7] as CallToActionListItem_).clickAction().invoke()
        // The order matches the invocations above: the rewards see-all, then the post click, then
        // the call to action.
        assertEquals(listOf("see all", "item", "cta"), clicks)
    }

    @Test
    fun `feed items seen then scrolled away are sent as views with their row`() {
        // Count of analytics events already received, so only the ones from this test are checked.
        val sent = backend.analyticsEvents().size
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RowsFragment.newInstance(RowsLocation.HOME, AnalyticsEvent.ScreenEnum.HOME)).commitNow()
        val list = activity.findViewById<RecyclerView>(it.quanolio.shopping.R.id.rows_list)
        // More than three adapter items means the rows have been bound.
        waitUntil { (list.adapter?.itemCount ?: 0) > 3 }
        // Two scrolls of 2000 px move the first rows out of view; waitUntil { true } lets pending
        // work run before the next scroll.
        repeat(2) { list.scrollBy(0, 2000); waitUntil { true } }
        // Each view event is formatted as item type, item id and extra, for example "activity 401
        // 1:ACTIVITY".
        val views = { backend.analyticsEvents().drop(sent).filter { it.get("event").asString == "view" }.map { "${it.get("item_type").asString} ${it.get("item_id").asString} ${it.get("extra").asString}" } }
        // Each poll flushes the queued analytics until at least two views have reached the
        // backend.
        waitUntil { Events.sendAllEvents(); views().size >= 2 }
        // containsAll allows extra views in any order.
        assertTrue(views().toString(), views().containsAll(listOf("activity 401 1:ACTIVITY", "post 201 2:POSTS")))
    }

    @Test
    fun `a single activity row bound again to an event without a name keeps no title of the one before`() {
        val controller = RowsController(object : RowsController.Listener {
            override fun onItemClicked(row: Row, item: RowItem) = Unit
            override fun onSeeAllClicked(row: Row) = Unit
            override fun onCallToActionClicked() = Unit
            override fun onItemVisibilityChanged(row: Row, item: RowItem, visibilityState: Int) = Unit
        })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = controller.adapter }
        activity.setContentView(list)
        fun show(name: String) {
            val event = RowItem.Activity(5, name, Media().apply { urls = Urls() }, "sabato 10:00")
            // The row id stays 1 on every call, so the second setData binds the same view again.
            controller.setData(listOf(Row.Single(1, RowType.ACTIVITIES, "Eventi", "", 1f, "", event)))
            waitUntil { true }
        }
        show("Yoga al parco")
        // single throws unless exactly one visible TextView shows the first name; that view is
        // kept to check after the rebind.
        val title = texts(list).single { it.text == "Yoga al parco" }
        show("")
        // The kept view must now be empty. texts would no longer find it, because blank texts are
        // skipped.
        assertEquals("", title.text.toString())
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE along with its children. A
     * TextView counts only if its text is not blank, so empty titles and placeholders are left
     * out.
     */
    private fun texts(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view).filter { it.text.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
