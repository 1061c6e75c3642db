/*
 * Find-shop strategy that always shows the button; a tap logs a MAP shop-detail analytics event
 * and then runs the caller's onClick.
 */
package it.quanolio.shopping.factory.strategies.shops

import android.view.View
import android.widget.LinearLayout

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class MapsPeopleShopMap : ShopDetailsStrategy {

    override fun setupFindShopButton(shop: Shop, linearLayout: LinearLayout, onClick: () -> Unit) {
        linearLayout.visibility = View.VISIBLE
        linearLayout.setOnClickListener {
            Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.MAP)
            onClick()
        }
    }
}
