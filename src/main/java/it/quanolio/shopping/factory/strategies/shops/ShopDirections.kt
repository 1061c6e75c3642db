/*
 * Find-shop strategy driven by the shop's directions data. The button appears only when directions
 * exist with a non-empty mobile URL. A tap logs a DIRECTIONS event and opens
 * ShopMapImmersiveActivity with the original URL as its "url" extra.
 */
package it.quanolio.shopping.factory.strategies.shops

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.shops.ShopMapImmersiveActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class ShopDirections : ShopDetailsStrategy {

    /**
     * The onClick callback is never invoked here; the button handles navigation itself.
     */
    override fun setupFindShopButton(shop: Shop, linearLayout: LinearLayout, onClick: () -> Unit) {

        if (shop.directions != null && shop.directions.urls.mobile.isNotEmpty()) {
            linearLayout.visibility = View.VISIBLE
            linearLayout.setOnClickListener {
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.DIRECTIONS)
                val context = linearLayout.context
                val intent =
                    Intent(context, ShopMapImmersiveActivity::class.java)
                intent.putExtra("url", shop.directions.urls.original)
                context.startActivity(intent)
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            linearLayout.visibility = View.GONE
        }
    }
}
