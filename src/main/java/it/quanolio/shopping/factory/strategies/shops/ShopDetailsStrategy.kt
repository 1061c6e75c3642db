/*
 * Contract for configuring a shop's find-shop button on the given layout: its visibility and its
 * tap behavior.
 */
package it.quanolio.shopping.factory.strategies.shops

import android.widget.LinearLayout

import it.quanolio.androidsdk.models.Shop

interface ShopDetailsStrategy {
    fun setupFindShopButton(shop: Shop, linearLayout: LinearLayout, onClick: () -> Unit)
}
