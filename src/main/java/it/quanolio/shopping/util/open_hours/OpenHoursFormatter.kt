/*
 * Formats a shop's opening hours for display behind an interface, so callers depend only on
 * IOpenHoursFormatter while the Context for day labels and the Gson parser come in through the
 * constructor.
 */
package it.quanolio.shopping.util.open_hours

import android.content.Context
import com.google.gson.Gson
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.OpeningHours

interface IOpenHoursFormatter {
    fun formatOpeningHours(hours: String?): String
}

/** One line per weekday, "Monday: 09:00 - 21:00" or "Monday: Closed"; no or unreadable hours give "". */
class OpenHoursFormatter(private val context: Context, private val gson: Gson) : IOpenHoursFormatter {
    override fun formatOpeningHours(hours: String?): String {
        // runCatching turns malformed JSON into null, and Gson also gives null for a null input,
        // so both cases take the early empty-string return.
        val week = runCatching { gson.fromJson(hours, OpeningHours::class.java) }.getOrNull() ?: return ""
        // The days are listed in a fixed Monday-to-Sunday order, so the JSON's key order never
        // matters, and a null day prints the localized closed text.
        return listOf(
            R.string.monday to week.mon, R.string.tuesday to week.tue, R.string.wednesday to week.wed,
            R.string.thursday to week.thu, R.string.friday to week.fri, R.string.saturday to week.sat, R.string.sunday to week.sun
        ).joinToString("\n") { (day, open) ->
            "${context.getString(day)}: " + (open?.let { "${it.open} - ${it.close}" } ?: context.getString(R.string.closed))
        }
    }
}
