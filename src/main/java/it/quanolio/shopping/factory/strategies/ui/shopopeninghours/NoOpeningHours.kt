/*
 * An opening-hours strategy that shows nothing: callers get a gone row, null text and an empty
 * string.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy

/** Shows no opening hours: the row is hidden. */
class NoOpeningHours : ShopOpeningHoursStrategy {
    override fun setOpeningHours(shop: Shop, textView: TextView, linearLayout: LinearLayout) {
        // Only the container is hidden; the text view keeps whatever it held.
        linearLayout.visibility = View.GONE
    }
    /**
     * This returns null, while getFormattedHours returns an empty string, so callers must check
     * each form.
     */
    override fun formattedText(shop: Shop): String? = null
    override fun getFormattedHours(shop: Shop, context: Context): String = ""
}
