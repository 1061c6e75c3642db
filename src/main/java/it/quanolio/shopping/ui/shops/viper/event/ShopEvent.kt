/*
 * The user actions and lifecycle signals the shops view sends to its presenter through uiEvents.
 * Each subclass carries only the data the presenter needs to act on it.
 */
package it.quanolio.shopping.ui.shops.viper.event

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ShopEvent : UiEvent {
    object IntroShopsSubscribedEvent : ShopEvent()
    class LoadShopCategoriesData(val listType: ShopListViewType) : ShopEvent()
    object LoadShopListData : ShopEvent()
    class ExpandCategoryEvent(val shopCategory: ShopCategory, val isExpanded: Boolean) : ShopEvent()
    object OnDestroyView : ShopEvent()
    class ShopClickUiEvent(val shop: Shop) : ShopEvent()
    object ShopFollowSkipEvent : ShopEvent()
    object StartSearchEvent : ShopEvent()
    class ToggleExpansionForList(val hasExpandedItems: Boolean) : ShopEvent()
    /**
     * subscribeCount is the number of the category's shops already followed, as computed by
     * ShopListAdapter when it bound the row.
     */
    data class UpdateCategoryFollowStateEvent(val category: ShopCategory, val subscribeCount: Int) : ShopEvent()
    class UpdateShopFollowStateEvent(val shop: Shop) : ShopEvent()
}
