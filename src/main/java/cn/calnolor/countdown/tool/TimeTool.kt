/*
 * Converts between formatted date text and Unix timestamps, and builds countdown text.
 * getTimestamp parses text into whole seconds and timestampToTime2 formats seconds back, while
 * timestampToTime expects milliseconds. getTimestampTime compares a target in seconds with the
 * current time, optionally moved forward by a warning lead of 1, 3, 5 or 10 days, and renders what
 * remains in the chosen units. No state is shared between calls; each method builds its own
 * formatter.
 */
package cn.calnolor.countdown.tool

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeTool {
    /**
     * Returns epoch seconds as a string, or null instead of throwing when parsing fails for any
     * reason, including null input.
     */
    fun getTimestamp(
        time: String?,
        type: String = "yyyy年MM月dd日 HH时mm分ss秒"
    ): String? { // 时间转时间戳
        val format = SimpleDateFormat(type, Locale.CHINA)
        return try {
            val date: Date = format.parse(time) // Parsing格式化
            // Date.time is milliseconds; integer division drops the fraction, so 1500 ms gives
            // "1".
            val timestamp = date.time / 1000
            timestamp.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    // 时间戳转时间
    fun getTimestampTime(
        eventTime: Long,
        type: String = "天时分秒",
        warnType: String = "事件发生时",
        onReached: () -> Unit
    ): String {
        // Moving now forward by the warning lead makes the remaining time reach zero that many
        // days before eventTime; a warnType with none of the digits leaves now unchanged.
        var now: Long = System.currentTimeMillis() / 1000
        // "10" is checked first because it also contains "1"
        if (warnType.contains("10")) {
            now += 24 * 60 * 60 * 10
        } else if (warnType.contains("1")) {
            now += 24 * 60 * 60
        } else if (warnType.contains("3")) {
            now += 24 * 60 * 60 * 3
        } else if (warnType.contains("5")) {
            now += 24 * 60 * 60 * 5
        }
        val secondsLeft = eventTime - now
        // onReached runs every time the target has been reached, before the text is built.
        if (secondsLeft <= 0) {
            onReached()
        }
        // Zero or negative remainders show as zero in every unit. In the 时 form hours are not
        // capped at 24, so 90061 gives 25时1分1秒.
        if (type == "秒") {
            return "${if (secondsLeft > 0) "$secondsLeft 秒" else "0 秒"}"
        } else if (type == "分") {
            return "${if (secondsLeft > 0) "${secondsLeft / 60}" + "分" + "${secondsLeft % 60}" + "秒" else "0分0秒"}"
        } else if (type == "时") {
            return "${if (secondsLeft > 0) "${secondsLeft / 3600}" + "时" + "${secondsLeft % (3600) / 60}" + "分" + "${secondsLeft % (60)}" + "秒" else "0时0分0秒"}"
        } else if (type == "天") {
            return "${if (secondsLeft > 0) "${secondsLeft / (24 * 60 * 60)}" + "天" else "0天"}"
        } else if (type == "天时分秒") {
            // Example: secondsLeft = 90061 gives "1天1时1分1秒".
            return "${if (secondsLeft > 0) "${secondsLeft / (24 * 60 * 60)}" + "天" + "${secondsLeft % (24 * 60 * 60) / 3600}" + "时" + "${secondsLeft % (3600) / 60}" + "分" + "${secondsLeft % (60)}" + "秒" else "0天0时0分0秒"}"
        }
        // An unrecognised type yields an empty string, though onReached may already have run.
        return ""
    }

    fun timestampToTime(time: String?, pattern: String?): String? {
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        // Here time is taken as milliseconds; a null or non-numeric string throws
        // NumberFormatException.
        val timestamp: Long = java.lang.Long.valueOf(time)
        return format.format(Date(timestamp))
    }

    fun timestampToTime2(time: String?, pattern: String?): String? { //支持修改时间格式和参数   yyyy-MM-dd HH:mm:ss
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        // Seconds are multiplied back to milliseconds, matching what getTimestamp produces.
        return format.format(Date(java.lang.Long.valueOf(time) * 1000))
    }
}
