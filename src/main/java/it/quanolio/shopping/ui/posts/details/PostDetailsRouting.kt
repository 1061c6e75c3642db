/*
 * Opens a shop's details page, passing its id as selectedObjectId, or its posts screen; nothing
 * happens without a related context.
 */
package it.quanolio.shopping.ui.posts.details

import android.content.Context
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity

class PostDetailsRouting : BaseRxRouting<Context>(), PostDetailsContract.Routing {

    override fun goToShopDetails(shop: Shop) {
        relatedContext?.let { it.startActivity(Intent(it, ShopDetailsActivity::class.java).putExtra("selectedObjectId", shop.id)) }
    }

    override fun goToShopPosts(shop: Shop) {
        relatedContext?.let { it.startActivity(ShopPostsActivity.createIntent(it, shop.id)) }
    }
}
