/*
 * A category row holding its shop rows and the expansion flag the adapter flips.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.model

import it.quanolio.androidsdk.models.ShopCategory

class CategoryItem(val category: ShopCategory, val numberOfFollowing: Int) {
    var subItems: List<ShopItem> = emptyList()
    var isExpanded = false
}
