package com.jallenia.ad.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Local dates as "yyyy-MM-dd"; the report keys compare them as strings. */
object TimeUtil {
    val todayDate: String get() = localDate(0)
    val tomorrowDate: String get() = localDate(1)

    fun getYesterdayDate(): String = localDate(-1)

    private fun localDate(dayOffset: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset)
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    }
}
