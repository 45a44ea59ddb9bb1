/*
 * Turns time differences into Chinese countdown and duration text, and into whole minutes.
 */
package com.obdevel.baselib.utils

object TimeUtils2 {

    /**
     * 剩余毫秒转倒计时文字，如 "1天02时03分04秒"
     */
    fun millisecondDiffToTimeDate(time: Long): String {
        val seconds = time / 1000
        val days = seconds / 86400
        val hours = seconds % 86400 / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        // Example: 93784000 ms gives 93784 s, that is 1 day, 2 hours, 3 minutes and 4 seconds.
        val hms = String.format("%02d时%02d分%02d秒", hours, minutes, secs)
        return if (days > 0) "${days}天$hms" else hms
    }

    /**
     * 秒数转时长文字，如 "1小时5分钟"、"12分钟"（不足 1 分钟按 1 分钟）
     */
    fun secondDiffToTime(seconds: Long): String {
        // Rounds up: 3901 s becomes 66 minutes, shown as 1小时6分钟; 0 s becomes 1 minute.
        val minutes = ((seconds + 59) / 60).coerceAtLeast(1)
        val hours = minutes / 60
        return if (hours > 0) "${hours}小时${minutes % 60}分钟" else "${minutes}分钟"
    }

    /**
     * 两个时间戳（毫秒）之间相差的整分钟数（reserveTime 减 localTime）
     */
    fun getStandardMinutesLongByMinute(localTime: Long, reserveTime: Long): Long =
        (reserveTime - localTime) / 60000
}
