/*
 * Loads the rows as a JSON array through the cache manager, parses each one with RowsParser, drops
 * unknown rows and hands the rest to RowsController. The controller calls back into this fragment
 * as its Listener. The fragment logs each interaction and opens the matching details, see-all or
 * web screen. The analytics screen comes from the arguments set in newInstance, and the load is
 * disposed when the view goes away.
 */
package it.quanolio.shopping.ui.rows

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.epoxy.VisibilityState
import com.google.gson.Gson
import com.google.gson.JsonArray
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.RowsParser
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.common.SeeAllActivity
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

/** The feed of rows from the backend, each opening its item's details or its "see all" list. */
class RowsFragment : Fragment(), RowsController.Listener {
    private val api: RowsApi by inject()
    private val cacheManager: ICacheManager by inject()
    private val eventsLogger: IEventsLogger by inject()
    private val gson: Gson by inject()
    private val controller = RowsController(this)
    private var loading: Disposable? = null
    /**
     * Read from arguments on each access. It is HOME when there are no arguments, no screen entry
     * or a value of another type.
     */
    private val screen get() = arguments?.getSerializable("screen") as? AnalyticsEvent.ScreenEnum ?: AnalyticsEvent.ScreenEnum.HOME

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rows, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The visibility tracker must be attached for the models' visibility callbacks, and so for
        // view logging, to fire.
        view.findViewById<EpoxyRecyclerView>(R.id.rows_list).also { EpoxyVisibilityTracker().attach(it) }.setController(controller)
        val parser = RowsParser()
        // Cached under the ROWS_DATA tag and the name "rows" for one hour, with api.getRows() as
        // the source. Every element must be a JSON object, because asJsonObject throws otherwise;
        // inside map that exception reaches the error callback, which shows the error view. Work
        // runs on the io scheduler and results arrive on the main thread.
        loading = cacheManager.getCachedData(KeyTag.ROWS_DATA, "rows", JsonArray::class.java, ExpirationTime(1, TimeUnit.HOURS)) { api.getRows() }
            .map { rows -> rows.map { parser.invoke(it.asJsonObject) }.filter { it !is Row.Unknown } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ controller.setData(it) }, { view.findViewById<View>(R.id.rows_error).visibility = View.VISIBLE })
    }

    override fun onItemClicked(row: Row, item: RowItem) {
        eventsLogger.logRowItemClicked(item, row)
        // The click is logged even when the fragment is detached and nothing opens.
        val context = context ?: return
        // The tapped item's siblings become the pager list. Example: in a list row of posts 5, 7
        // and 9, tapping 7 opens post 7 with ids [5, 7, 9]; items of other types are filtered out.
        val items = when (row) {
            is Row.List -> row.items
            is Row.Single -> listOf(row.item)
            else -> listOf(item)
        }
        // Rewards and competitions also receive their siblings as Gson JSON, films open the cinema
        // web page at the item's url, and any other type opens nothing.
        val intent = when (item) {
            is RowItem.Post -> Intent(context, PostDetailsActivity::class.java).putExtra("selectedObjectId", item.id)
                .putExtra("detailsObjectsIds", items.filterIsInstance<RowItem.Post>().map { it.id }.toIntArray())
            is RowItem.Activity -> Intent(context, ActivityDetailsActivity::class.java).putExtra("selectedObjectId", item.id)
                .putExtra("detailsObjectsIds", items.filterIsInstance<RowItem.Activity>().map { it.id }.toIntArray())
            is RowItem.Reward -> items.filterIsInstance<RowItem.Reward>().let { all ->
                RewardDetailsActivity.createIntent(context, item.id, all.map { it.id }.toIntArray(), gson.toJson(all))
            }
            is RowItem.Competition -> items.filterIsInstance<RowItem.Competition>().let { all ->
                CompetitionDetailsActivity.createIntent(context, item.id, all.map { it.id }.toIntArray(), gson.toJson(all))
            }
            is RowItem.Film -> Intent(context, WebActivity::class.java).putExtra("more_page_option_web_title", R.string.cinema)
                .putExtra("more_page_option_web_url", item.url)
            else -> return
        }
        // Only posts are started for a result, with ReservationsView's request code.
        if (item is RowItem.Post) startActivityForResult(intent, ReservationsView.REQUEST_PAGER) else startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed on with its codes, whatever the request.
        ReservationsView.onPagerResult(requireContext(), requestCode, resultCode)
    }

    override fun onSeeAllClicked(row: Row) {
        eventsLogger.logSeeAllClicked(row)
        // Both branches are identical; other row types open nothing, although the tap was already
        // logged.
        val intent = when (row) {
            is Row.List -> SeeAllActivity.createIntent(requireContext(), row.rowType, row.title, row.seeAll, screen)
            is Row.Single -> SeeAllActivity.createIntent(requireContext(), row.rowType, row.title, row.seeAll, screen)
            else -> return
        }
        startActivity(intent)
    }

    override fun onItemVisibilityChanged(row: Row, item: RowItem, visibilityState: Int) {
        // Only VISIBLE and INVISIBLE are logged; the tracker's other states are ignored.
        when (visibilityState) {
            VisibilityState.VISIBLE -> eventsLogger.logViewStarted(item)
            VisibilityState.INVISIBLE -> eventsLogger.logViewStopped(screen, item, row)
        }
    }

    /**
     * Outside MainActivity the tap is only logged.
     */
    override fun onCallToActionClicked() {
        eventsLogger.logFollowMoreShopsClicked()
        (activity as? MainActivity)?.bottomNavigationView?.selectedItemId = R.id.tab_shops
    }

    override fun onDestroyView() {
        // Disposing here stops a pending load from touching the destroyed view.
        loading?.dispose()
        super.onDestroyView()
    }

    companion object {
        /**
         * Both values go into a Bundle, so they must be types bundleOf accepts; screen is read
         * back as a Serializable.
         */
        fun newInstance(location: RowsLocation, screen: AnalyticsEvent.ScreenEnum) = RowsFragment().apply {
            arguments = bundleOf("location" to location, "screen" to screen)
        }
    }
}
