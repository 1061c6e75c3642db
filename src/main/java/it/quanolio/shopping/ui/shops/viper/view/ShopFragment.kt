/*
 * The shops screen view, a passive Moviper fragment that shows categories or shops in one
 * RecyclerView. Adapter row clicks, the expand-all button and the search button all feed the same
 * ReplaySubject as UiEvents for ShopPresenter. The presenter answers by calling the display
 * methods here. Creating the view requests the collapsed category list, and destroying it sends
 * OnDestroyView.
 */
package it.quanolio.shopping.ui.shops.viper.view

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.subjects.ReplaySubject
import io.realm.OrderedRealmCollection

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.ui.shops.viper.event.ShopEvent
import it.quanolio.shopping.ui.shops.viper.presenter.ShopPresenter
import it.quanolio.shopping.ui.shops.viper.view.adapter.ShopListAdapter
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent

class ShopFragment : ViperAiPassiveFragment<ShopContract.View>(), ShopContract.View {

    /** Replays: the presenter subscribes to some events on io, after the first ones may have been sent. */
    override val uiEvents = ReplaySubject.create<UiEvent>()
    /**
     * The adapter shares the subject, so row clicks travel the same path as the fragment's own
     * buttons.
     */
    private val adapter = ShopListAdapter(uiEvents)
    private lateinit var expandAll: Button

    override fun getLayoutId() = R.layout.fragment_shops

    /**
     * The screen the fragment was created for goes to the presenter; a missing or wrongly typed
     * argument falls back to SHOPS.
     */
    override fun createPresenter(): ViperPresenter<ShopContract.View> =
        ShopPresenter(arguments?.getSerializable(SCREEN) as? AnalyticsEvent.ScreenEnum ?: AnalyticsEvent.ScreenEnum.SHOPS)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requireViewById<RecyclerView>(R.id.shops_list).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        expandAll = view.requireViewById(R.id.expand_all_button)
        // The expansion state travels with the event, read at the moment of the click.
        expandAll.setOnClickListener { uiEvents.onNext(ShopEvent.ToggleExpansionForList(hasExpandedItems())) }
        view.requireViewById<View>(R.id.search_button).setOnClickListener { uiEvents.onNext(ShopEvent.StartSearchEvent) }
        // super is called after the listeners are set and before the first load event is sent; the
        // replaying subject still delivers that event if the presenter subscribes later.
        super.onViewCreated(view, savedInstanceState)
        uiEvents.onNext(ShopEvent.LoadShopCategoriesData(ShopListViewType.CATEGORIES_COLLAPSED))
    }

    override fun onDestroyView() {
        // Emitted before super, while the fragment's views still exist.
        uiEvents.onNext(ShopEvent.OnDestroyView)
        super.onDestroyView()
    }

    override fun showShopCategories(items: List<CategoryItem>) = adapter.setCategories(items)

    override fun showShopList(shops: OrderedRealmCollection<Shop>) = adapter.setShops(shops)

    override fun showCollapsedArrow() {
        expandAll.visibility = View.VISIBLE
        expandAll.setText(R.string.shops_expand_all)
    }

    override fun showExpandedArrow() {
        expandAll.visibility = View.VISIBLE
        expandAll.setText(R.string.shops_collapse_all)
    }

    override fun collapseAll() = adapter.setAllExpanded(false)

    override fun expandAll() = adapter.setAllExpanded(true)

    override fun hideExpandAllButton() {
        expandAll.visibility = View.GONE
    }

    override fun hasExpandedItems() = adapter.hasExpandedItems()

    /**
     * Redraws every row; getItemCount rebuilds the rows from the current data first.
     */
    override fun updateData() = adapter.notifyDataSetChanged()

    companion object {
        private const val SCREEN = "screen"

        // The screen is stored as a Serializable argument so it survives fragment recreation.
        fun newInstance(screen: AnalyticsEvent.ScreenEnum) =
            ShopFragment().apply { arguments = Bundle().apply { putSerializable(SCREEN, screen) } }
    }
}
