package com.xa.heard.ui.school.bean

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Returns null when parsing fails, including on empty text or an invalid pattern, instead of
 * throwing. The text is read in the device's default time zone.
 */
fun formatIsoToDate(pattern:String,iso: String): Date? {
    return try {
        val sdf = SimpleDateFormat(pattern, Locale.CHINA)
        sdf.timeZone = TimeZone.getDefault()
        sdf.parse(iso)
    } catch (e: Exception) {
        null


    }
}

fun formatIsoToDateTime(fromPattern: String, toPattern: String,iso: String): String {
    return try {
        // If the input cannot be parsed, this returns "" early and dateToString is never called.
        val date = formatIsoToDate(fromPattern,iso)?: return ""
        dateToString(toPattern, date)
    } catch (e: Exception) {
        ""
    }
}

/**
 * A bad pattern makes the SimpleDateFormat constructor throw, and that is turned into "".
 */
fun dateToString(pattern: String, date: Date): String {
    return try {
        // 输出格式
        val sdf = SimpleDateFormat(pattern, Locale.CHINA)
        sdf.timeZone = TimeZone.getDefault()
        sdf.format(date)
    } catch (e: Exception) {
        ""
    }
}
