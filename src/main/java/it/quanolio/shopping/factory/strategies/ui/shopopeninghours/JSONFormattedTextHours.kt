/*
 * Provides an opening-hours strategy that hides the hours layout and builds a multiline text from
 * the shop's JSON hours, with one line per run of consecutive days that share the same hours.
 * getFormattedHours hands the raw hours to the injected formatter instead.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.util.open_hours.IOpenHoursFormatter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JSONFormattedTextHours(val context: Context) : ShopOpeningHoursStrategy, KoinComponent {

    private val openHoursFormatter: IOpenHoursFormatter by inject()

    private val gson: Gson by inject()

    /**
     * Hides the hours layout
     */
    override fun setOpeningHours(shop: Shop, textView: TextView, linearLayout: LinearLayout) {
        // Nothing is shown in the layout here, because this strategy exposes hours as text through
        // formattedText.
        linearLayout.visibility = View.GONE
    }

    /**
     * Parses the JSON into OpeningHours and renders each group from getGroupedDays as one line.
     * For example, equal hours Monday to Friday, different hours Saturday and no Sunday entry give
     * three lines: a Monday - Friday range, a Saturday line, and a Sunday line with the closed
     * label.
     */
    override fun formattedText(shop: Shop): String? =
        gson.fromJson(shop.hours, OpeningHours::class.java)?.getGroupedDays()
            ?.joinToString("\n") { (days, hours) ->
                var weekDays = context.getString(days.first())
                // A group of several days is shown as a first-to-last range, while a single day
                // keeps only its own name.
                if (days.count() > 1) {
                    val from = context.getString(days.first())
                    val to = context.getString(days.last())
                    weekDays = "$from - $to"
                }
                "$weekDays: ${hours(hours)}"
            }

    override fun getFormattedHours(shop: Shop, context: Context): String =
        openHoursFormatter.formatOpeningHours(shop.hours)

    /**
     * A null day means the JSON gave no hours for it, so it is rendered with the closed label.
     */
    fun hours(day: Day?): String {
        if (day == null) {
            return context.getString(R.string.closed)
        }
        return "${day.open} - ${day.close}"
    }
}
