/*
 * Builds Calendar bounds (start or end of a day, the current and next week, the next day) from the
 * Calendar that the injected ITimeProvider returns. Results therefore follow whatever "today" that
 * provider reports. Each public method takes the Calendar from getToday(), which must not be null,
 * and then changes its fields in place. The week bounds depend on how that Calendar defines its
 * current week. The companion adds an hour-difference helper and a timestamp formatter for
 * messages.
 */
package it.quanolio.shopping.util

import android.content.Context
import android.text.format.DateUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class TimeHelper : ITimeHelper, KoinComponent {
    private val timeProvider: ITimeProvider by inject()

    /**
     * 23:59:59.999 is the last millisecond of the day, so callers can use it as an inclusive upper
     * bound.
     */
    private fun setToEndOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
    }

    private fun setToStartOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    override fun atEndOfDay(date: Date): Calendar {
        // The !! throws NullPointerException if the provider returns null.
        val c = timeProvider.getToday()!!

        // Only the date and time are replaced; the provider Calendar's time zone and week settings
        // stay.
        c.time = date

        setToEndOfDay(c)

        return c
    }

    override fun atStartOfDay(date: Date): Calendar {
        val c = timeProvider.getToday()!!

        c.time = date

        setToStartOfDay(c)

        return c
    }

    override fun endOfWeek(): Calendar {
        val c = timeProvider.getToday()!!
        // Moves to Sunday of the Calendar's current week, whose range depends on its
        // firstDayOfWeek.
        c[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY

        setToEndOfDay(c)

        return c
    }

    override fun getNextDay(day: Calendar): Calendar {
        val c = timeProvider.getToday()!!
        c.time = day.time

        // add rolls over months and years (Jan 31 becomes Feb 1) and keeps the time of day.
        c.add(Calendar.DAY_OF_MONTH, 1)

        return c
    }

    override fun getTodayStart(): Calendar {
        val c = timeProvider.getToday()!!

        setToStartOfDay(c)

        return c
    }

    override fun startOfCurrentWeek(): Calendar {
        val c = timeProvider.getToday()!!
        // Moves to Monday of the current week, using the Calendar's own week definition.
        c[Calendar.DAY_OF_WEEK] = Calendar.MONDAY

        setToStartOfDay(c)

        return c
    }

    override fun startOfNextWeek(): Calendar {
        val c = startOfCurrentWeek()
        // Seven days later is the next Monday, still at 00:00:00.000.
        c.add(Calendar.DAY_OF_MONTH, 7)

        return c
    }

    companion object {
        fun getMillisecondsDifferenceInHours(firstDate: Long, secondDate: Long): Int {
            // abs makes the argument order irrelevant. toHours truncates, so 5,399,999 ms (1h 29m
            // 59.999s) gives 1.
            val diff = abs(firstDate - secondDate)
            return TimeUnit.MILLISECONDS.toHours(diff).toInt()
        }

        fun parseMsgDate(createdAt: Long, context: Context?): String {
            // A 12-hour clock without AM/PM, so 14:05 formats as "2:05".
            val simpleDateFormat = SimpleDateFormat("h:mm", Locale.US)
            val timeString = simpleDateFormat.format(Date(createdAt))
            // Today's messages show only the time. Older ones show the month and day without the
            // year, then a comma and the time.
            return if (DateUtils.isToday(createdAt)) {
                timeString
            } else {
                DateUtils.formatDateTime(
                    context,
                    createdAt,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR
                ) + ", " + timeString
            }
        }
    }
}
