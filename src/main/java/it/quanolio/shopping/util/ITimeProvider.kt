package it.quanolio.shopping.util

import java.util.Calendar

interface ITimeProvider {
    fun getToday(): Calendar?
}

/** A new calendar for now on each call; weeks start on Monday, as TimeHelper's week math needs. */
class TimeProvider : ITimeProvider {
    override fun getToday(): Calendar? = Calendar.getInstance().apply { firstDayOfWeek = Calendar.MONDAY }
}
