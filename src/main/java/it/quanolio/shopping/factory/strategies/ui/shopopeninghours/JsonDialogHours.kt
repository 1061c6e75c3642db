/*
 * Shows today's opening hours from the shop's JSON in a text view. When the row is tapped, it logs
 * an analytics event and opens a dialog with the full hours from the injected formatter.
 * setOpeningHours drives the flow: it hides the row when there are no hours, parses the JSON into
 * OpeningHours, picks today's Day and builds the short text. formattedText yields null, so this
 * strategy offers no grouped text.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.open_hours.IOpenHoursFormatter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JsonDialogHours(val context: Context) : ShopOpeningHoursStrategy, KoinComponent {

    private val openHoursFormatter: IOpenHoursFormatter by inject()

    private val gson: Gson by inject()

    /**
     * Used when json contains opening hours
     */
    override fun setOpeningHours(shop: Shop, textView: TextView, linearLayout: LinearLayout) {
        // Missing or blank hours hide the whole row and return before the click listener is set,
        // so the dialog cannot open without data.
        if (shop.hours.isNullOrBlank()) {
            linearLayout.visibility = View.GONE
            return
        }
        // Parsing runs only after the blank check, so Gson always receives non-blank text here.
        val openingHours = getOpeningHoursFromJson(shop.hours)
        val itemHoursTextBuilder = StringBuilder()
        // Produces text such as "09:00 - 18:00 today", using the localized today label, or the
        // closed label when today has no entry.
        appendHoursForWeekday(openingHours.today(), itemHoursTextBuilder)
        val hoursText = itemHoursTextBuilder.append(
            " " + context.getString(R.string.today)
        ).toString()
        textView.text = hoursText
        // Each tap logs the HOURS detail click, then builds the dialog from the tapped view's
        // context. The positive button's handler is empty, so the button just dismisses the
        // dialog.
        linearLayout.setOnClickListener { view ->
            Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.HOURS)
            val builder =
                AlertDialog.Builder(view.context)
                    .setTitle(R.string.opening_hours)
                    .setMessage(getFormattedHours(shop, context)).setPositiveButton(
                        android.R.string.yes
                    ) { _, _ ->
                    }.setIcon(R.drawable.clock)

            builder.show()
        }
    }

    override fun formattedText(shop: Shop): String? = null

    override fun getFormattedHours(shop: Shop, context: Context) =
        openHoursFormatter.formatOpeningHours(shop.hours)

    /**
     * Append day openings to StringBuilder
     */
    private fun appendHoursForWeekday(day: Day?, builder: StringBuilder) {
        // Open and close times are appended exactly as stored in the JSON, with no reformatting.
        if (day != null) {
            builder.append(day.open).append(" - ").append(
                day.close
            )
        } else {
            builder.append(context.getString(R.string.closed))
        }
    }

    private fun getOpeningHoursFromJson(json: String): OpeningHours {
        return gson.fromJson(json, OpeningHours::class.java)
    }
}
