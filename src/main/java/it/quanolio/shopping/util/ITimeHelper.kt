/*
 * Calendar arithmetic on days and weeks: the start and end of a given day, today, the next day,
 * and the current and next week.
 */
package it.quanolio.shopping.util

import java.util.Calendar
import java.util.Date

interface ITimeHelper {
    fun atEndOfDay(date: Date): Calendar
    fun atStartOfDay(date: Date): Calendar
    fun endOfWeek(): Calendar
    fun getNextDay(day: Calendar): Calendar
    fun getTodayStart(): Calendar
    fun startOfCurrentWeek(): Calendar
    fun startOfNextWeek(): Calendar
}
