/*
 * Converts between millisecond timestamps, formatted strings and calendars, using the device's
 * default locale and time zone.
 */
package com.obdevel.baselib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeUtils {

    /**
     * 时间字符串转时间戳（毫秒），解析失败为 0
     */
    fun getStringToDateTimer(time: String, format: String = "yyyy-MM-dd HH:mm"): Long {
        return try {
            // Each call builds its own formatter, so no threads share one; parse reads the leading
            // text that matches the pattern.
            SimpleDateFormat(format, Locale.getDefault()).parse(time)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    /**
     * 时间戳（毫秒）转时间字符串
     */
    fun getDateTimerToString(time: Long, format: String): String =
        SimpleDateFormat(format, Locale.getDefault()).format(time)

    /**
     * 时间戳（毫秒）对应的日历
     */
    fun getTimeCalender(time: Long): Calendar = Calendar.getInstance().apply { timeInMillis = time }
}
