/*
 * Wraps a Date with a selection flag and formats it on demand for display and request parameters.
 * Each getter builds a new Locale.CHINA SimpleDateFormat in the default time zone.
 */
package com.xa.heard.ui.school.bean

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class DateBean(
    val date: Date,
    var isSelect: Boolean = false
) {

    val content: String get() {
        return SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(date)
    }

    fun getYearMonthContent(): String {
        return SimpleDateFormat("M月d日", Locale.CHINA).format(date)
    }

    val paramDateString: String get() {
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
    }

    val showDateStringStudentAction: String get() {
        return SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date)
    }

    val paramDateStringStudentAction: String get() {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)
    }

    // 周一为1，周日为7
    val paramWeekInt: Int get() {
        val cal = Calendar.getInstance()
        cal.time = date
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Adding 5, taking mod 7 and adding 1 maps
        // Sunday 1→6→7, Monday 2→0→1 and Saturday 7→5→6.
        var day = cal[Calendar.DAY_OF_WEEK] + 5
        day %= 7
        return day + 1
    }
}
