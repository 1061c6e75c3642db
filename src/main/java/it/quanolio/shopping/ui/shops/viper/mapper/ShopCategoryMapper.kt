/*
 * Turns shop categories into CategoryItem rows whose children are ShopItems for the category's
 * active shops, in the same order. The logo flag is worked out once per category and given to
 * every child item.
 */
package it.quanolio.shopping.ui.shops.viper.mapper

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.ShopItem

class ShopCategoryMapper {

    operator fun invoke(categories: List<ShopCategory>) = categories.map { category ->
        val categoryItem = CategoryItem(category, category.calculateNumberOfFollowing())
        // The flag is shared by the whole category: if one of three active shops has a thumbnail,
        // all three items get true.
        val shopItems = category.activeShops.toShopItems(categoryItem, category.showLogo())
        categoryItem.apply {
            subItems = shopItems
        }
    }

    // Logos are shown only if at least one active shop has a non-empty thumbnail
    private fun ShopCategory.showLogo() =
        activeShops.filter { it?.logo?.urls?.thumbnail.orEmpty().isNotEmpty() }.size > 0

    private fun List<Shop>.toShopItems(categoryItem: CategoryItem, showLogo: Boolean): List<ShopItem> {
        return map { shop -> ShopItem(shop, categoryItem, showLogo) }
    }
}
