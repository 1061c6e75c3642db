package it.quanolio.shopping.model

import it.quanolio.androidsdk.models.Shop

enum class NavResult { SHOP_DETAILS, SHOP_POSTS, NONE }

/** Where "go to shop" leads: the details page first, else the shop's posts. */
class ShopNavigator(private val shop: Shop) {
    fun navResult(): NavResult = when {
        shop.hasDetails() -> NavResult.SHOP_DETAILS
        shop.hasActivePosts() -> NavResult.SHOP_POSTS
        else -> NavResult.NONE
    }
}
