/*
 * Declares the pieces of the shops screen for the Moviper library. The view emits UiEvents and
 * exposes display calls. The interactor covers loading, subscription changes and analytics, and
 * the routing opens shop details and search. The Module companion supplies the interactor and
 * routing: it uses an instance BaseModule already holds, or builds ShopInteractor and ShopRouting.
 */
package it.quanolio.shopping.ui.shops.viper

import android.app.Activity

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

import io.reactivex.Observable
import io.realm.OrderedRealmCollection

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.interactor.ShopInteractor
import it.quanolio.shopping.ui.shops.viper.routing.ShopRouting
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent

interface ShopContract {

    interface Presenter : ViperPresenter<View>

    interface View : ViperView {
        /**
         * The stream through which the view reports user actions; ShopFragment sends ShopEvent
         * values on it.
         */
        val uiEvents: Observable<UiEvent>
        fun showShopCategories(items: List<CategoryItem>)
        fun showCollapsedArrow()
        fun showExpandedArrow()
        fun collapseAll()
        fun expandAll()
        fun hideExpandAllButton()
        fun showShopList(shops: OrderedRealmCollection<Shop>)
        /**
         * Read on demand rather than pushed, because the expand-all toggle needs to know at click
         * time whether any category is open.
         */
        fun hasExpandedItems(): Boolean
        fun updateData()
    }

    interface Interactor : ViperRxInteractor {
        fun getNewSubscriptions(): Pair<Int?, List<Shop>>
        fun getShopIds(): IntArray
        fun handleShopCategoryClick(shopCategory: ShopCategory, isSubscribed: Boolean): Pair<ShopCategory, Boolean>
        fun handleShopClick(shop: Shop, screen: AnalyticsEvent.ScreenEnum)
        fun handleShopSubscription(shopCategory: ShopCategory, isSubscribed: Boolean)
        fun loadShopCategories(): MutableList<ShopCategory>
        fun loadShops(): OrderedRealmCollection<Shop>
        fun logIntroShopsSubscribed()
        fun logShopFollowSkipEvent()
        fun sendSubscriptions(guestId: Int, subscriptions: List<Shop>)
        fun trackCategoryExpandEvent(shopCategory: ShopCategory, isExpanded: Boolean)
        fun trackCategoryFollow(shopCategory: ShopCategory, isSubscribed: Boolean, screen: AnalyticsEvent.ScreenEnum)
        fun trackExpandAllEvent(isExpanded: Boolean)
    }

    interface Routing : ViperRxRouting<Activity> {
        /**
         * ids is the whole set handed to the details screen along with the selected shop, as
         * ShopRouting puts both into the intent.
         */
        fun openShop(shop: Shop, ids: IntArray)
        fun startSearch()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * A non-null getInteractor() result takes precedence; otherwise a new ShopInteractor
             * is built on every call, and routing() follows the same rule.
             */
            override fun interactor(): Interactor = getInteractor() ?: ShopInteractor()
            override fun routing(): Routing = getRouting() ?: ShopRouting()
        }
    }
}
