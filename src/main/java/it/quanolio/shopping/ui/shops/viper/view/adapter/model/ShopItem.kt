/*
 * A shop row inside a category, linked back to that category's item.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.model

import it.quanolio.androidsdk.models.Shop

class ShopItem(val shop: Shop, val parent: CategoryItem, val showLogo: Boolean)
