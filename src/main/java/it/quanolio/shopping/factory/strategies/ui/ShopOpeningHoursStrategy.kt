/*
 * Ways of showing a shop's opening hours: filling a text view and its row, or returning the hours
 * as text.
 */
package it.quanolio.shopping.factory.strategies.ui

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import it.quanolio.androidsdk.models.Shop

interface ShopOpeningHoursStrategy {
    fun setOpeningHours(shop: Shop, textView: TextView, linearLayout: LinearLayout)
    fun formattedText(shop: Shop): String?
    fun getFormattedHours(shop: Shop, context: Context): String
}
