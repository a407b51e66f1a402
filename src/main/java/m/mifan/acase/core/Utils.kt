/*
 * Text and time helpers: parse a date string to epoch milliseconds, format milliseconds, join a
 * list, convert text ending in min or sec to seconds, and render seconds or milliseconds as clock
 * text. Failures return 0, empty text or the given default instead of throwing.
 */
package m.mifan.acase.core

import java.text.SimpleDateFormat

/**
 * 按pattern将文字解析为时间戳，为空或解析失败时返回0
 */
fun String?.toTimestamp(pattern: String): Long {
    if (this.isNullOrEmpty()) return 0
    var time: Long = 0
    try {
        val simpleDateFormat = SimpleDateFormat(pattern)
        val date = simpleDateFormat.parse(this.trim())
        time = date.time
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return time
}

/**
 * @param sample
* "yyyyMMddHHmmss"
 */
fun Long.format(sample: String): String {
    return try {
        SimpleDateFormat(sample).format(this)
    } catch (e: Exception) {
        ""
    }
}

fun to(list: List<*>): String {
    return list.joinToString()
}

//将以min,sec为结尾的文字转成秒（十进制数字）
fun textTimeValueToSecValue(text: String?, defaultValue: Int): Int {
    if (text == null) {
        return defaultValue
    }
    var value = defaultValue //默认秒
    try {
        if (text.endsWith("min", true)) {
            // The suffix match ignores case: "5 min" gives 300, "90sec" gives 90, plain "12" gives
            // 12, and unparsable text such as "abc" keeps defaultValue.
            value = text.substring(0, text.length - 3).trim().toInt() * 60
        } else if (text.endsWith("sec", true)) {
            value = text.substring(0, text.length - 3).trim().toInt()
        } else {
            value = text.toInt()
        }
    } catch (e: Exception) {
    }
    return value
}

fun formatTime(se: Int): String {
    val hours = se / 3600
    val minute = se % 3600 / 60
    val sec = se % 60
    // Hours are not capped at 24: 3725 gives "01:02:05", 90000 gives "25:00:00".
    return String.format("%02d:%02d:%02d", hours, minute, sec)
}

/**
 * 逗度最小显示为分
 */
fun formatTime2(se: Int): String {
    val hours = se / 3600
    val minute = se % 3600 / 60
    val sec = se % 60
    // Under one hour the hours field is dropped, so 125 gives "02:05".
    return if (hours == 0) String.format("%02d:%02d", minute, sec)
    else String.format("%02d:%02d:%02d", hours, minute, sec)
}

/**
 * 逗度最小显示为分
 * @param millisecond 毫秒数
 */
fun formatTime3(millisecond: Int): String {
    if (millisecond <= 0) {
        return "00:00"
    }
    // Milliseconds are truncated, so 1999 shows "00:01".
    val second = millisecond / 1000
    val hours = second / 3600
    val minute = second % 3600 / 60
    val sec = second % 60
    return if (hours == 0) String.format("%02d:%02d", minute, sec)
    else String.format("%02d:%02d:%02d", hours, minute, sec)
}
