/*
 * Navigation out of the shops screen: it opens a shop's details together with the list of ids
 * around it, or opens the shop search.
 */
package it.quanolio.shopping.ui.shops.viper.routing

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
import it.quanolio.shopping.ui.shops.viper.ShopContract

class ShopRouting : BaseRxRouting<Activity>(), ShopContract.Routing {

    override fun openShop(shop: Shop, ids: IntArray) {
        // When no context is attached, the call does nothing.
        relatedContext?.let {
            // These keys must match the ones ShopDetailsActivity reads; "selectedObjectId" is the
            // same key ShopPostsActivity uses for its shop id.
            it.startActivity(Intent(it, ShopDetailsActivity::class.java)
                .putExtra("selectedObjectId", shop.id)
                .putExtra("detailsObjectsIds", ids))
        }
    }

    override fun startSearch() {
        relatedContext?.let { it.startActivity(SearchActivity.createIntent(it, SearchResultType.shops)) }
    }
}
