/*
 * Holds a shop's weekly opening hours as parsed from JSON, with one optional Day per weekday and
 * null meaning no entry. getWeek lists the days from Monday to Sunday, each paired with its name
 * string resource. getGroupedDays folds that list into runs of consecutive days with equal hours,
 * and today picks the entry for the current weekday.
 */
package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

import it.quanolio.shopping.R
import java.util.Calendar

data class OpeningHours(
    val mon: Day? = null,
    val tue: Day? = null,
    val wed: Day? = null,
    val thu: Day? = null,
    val fri: Day? = null,
    val sat: Day? = null,
    val sun: Day? = null
) {
    private fun getWeek(): List<Pair<Int, Day?>> {
        return listOf(
            Pair(R.string.monday, mon),
            Pair(R.string.tuesday, tue),
            Pair(R.string.wednesday, wed),
            Pair(R.string.thursday, thu),
            Pair(R.string.friday, fri),
            Pair(R.string.saturday, sat),
            Pair(R.string.sunday, sun)
        )
    }

    fun getGroupedDays(): List<Pair<List<Int>, Day?>> {
        val group = mutableListOf<Pair<MutableList<Int>, Day?>>()
        getWeek().forEach {
            // Days are compared with Day's equality, and two nulls also match, so consecutive
            // closed days merge. For example, equal hours Monday to Friday, different hours
            // Saturday and a null Sunday give three groups. Equal days that are not adjacent stay
            // in separate groups.
            if (group.isNotEmpty() && group.last().second == it.second) {
                group.last().first.add(it.first)
            } else {
                group.add(Pair(mutableListOf(it.first), it.second))
            }
        }
        return group
    }

    /**
     * Reads the weekday from a Calendar in the device's default time zone and locale. DAY_OF_WEEK
     * is always one of the seven cases, so the else branch is not reached.
     */
    fun today(): Day? = when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
        Calendar.SUNDAY -> sun
        Calendar.MONDAY -> mon
        Calendar.TUESDAY -> tue
        Calendar.WEDNESDAY -> wed
        Calendar.THURSDAY -> thu
        Calendar.FRIDAY -> fri
        Calendar.SATURDAY -> sat
        else -> throw IllegalStateException("Unexpected value: ${Calendar.getInstance().get(Calendar.DAY_OF_WEEK)}")
    }
}
