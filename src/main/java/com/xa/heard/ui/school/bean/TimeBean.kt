/*
 * Models one time span between two Dates and renders it as clock text, dates, request parameter
 * strings and an hour position. The companion builds a day's half-hour slots, and
 * getExcludedWeekDays reports which weekdays the span never touches. Equality and hashing use only
 * start and end, so changing selectType or isSelect never changes how a slot is found in a list or
 * set.
 */
package com.xa.heard.ui.school.bean

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class TimeBean(
        val start:Date = Date(),
        val end:Date= Date(),
        var selectType:Int = 1,  //选择类型
        var isSelect: Boolean = false ) {//是否选中

    //开始时间
    val startTime: String get() {
        // A new formatter is built on every read; "HH:mm" is 24-hour, so 14:05 gives "14:05".
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(start)
    }

    //结束时间
    val endTime: String get() {
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(end)
    }

    //内容
    val content: String get() {
        return "${startTime}-${endTime}"
    }

    //开始时间
    fun getStartIndex():Float{
        // Turns the start's clock text into fractional hours, e.g. 08:30 gives 8 + 30/60 = 8.5.
        return timeStringToFloat(startTime)
    }

    //获取日期
    fun getYearMonthDayContentPeriod():String{
        return "${getYearMouthDay(start)}-${getYearMouthDay(end)}"
    }

    fun getYearMonthDayContent():String{
        return getYearMouthDay(start)
    }

    fun getYearMouthDay(date: Date):String{
        // Uses a fixed locale, unlike the clock text above, which follows the device's default
        // locale.
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
    }

    //获取开始时间接口参数
    val paramStartDate: String get() {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(start)
    }

    //获取结束时间接口参数
    val paramEndDate: String get() {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(end)
    }

    //获取开始时间接口参数
    val paramStartTime: String get() {
        return SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(start)
    }

    //获取结束时间接口参数
    val paramEndTime: String get() {
        return SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(end)
    }

    private fun timeStringToFloat(time: String):Float{
        val s = time.split(":")
        // Expects "HH:mm"; for "23:45" the result is 23 + 45/60 = 23.75.
        return s[0].toInt() + s[1].toInt()/60f
    }

    // 只按开始和结束时间判断相等
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing classes rather than using "is" means a subclass instance never equals a
        // TimeBean.
        if (javaClass != other?.javaClass) return false

        other as TimeBean

        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    /**
     * Kept in step with equals: it hashes only start and end.
     */
    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }

    companion object {

        //获取全天时间
        @JvmStatic
        fun getWholeTime(date: Date = Date()):MutableList<TimeBean>{
            val result = mutableListOf<TimeBean>()
            val calendarStart = Calendar.getInstance()
            calendarStart.time = date
            calendarStart.set(Calendar.HOUR_OF_DAY, 7)
            calendarStart.set(Calendar.MINUTE, 0)
            calendarStart.set(Calendar.SECOND, 0)

            val calendarEnd = Calendar.getInstance()
            calendarEnd.time = date
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23)
            calendarEnd.set(Calendar.MINUTE, 30)
            calendarEnd.set(Calendar.SECOND, 0)

            // The last pass adds 23:00–23:30, which gives 33 slots from 07:00.
            while (calendarStart.before(calendarEnd)) {
                // Calendar.getTime returns a new Date, so the add below leaves startDate
                // unchanged.
                val startDate = calendarStart.time
                calendarStart.add(Calendar.MINUTE, 30)
                val endDate = calendarStart.time

                result.add(TimeBean(startDate, endDate))
            }
            return result
        }
    }

    /**
     * 计算时间段区间内排除哪几天（0为周日）
     * @return 比如1,2,3,5
     */
    fun getExcludedWeekDays():String{
        // A reversed span excludes every day, giving "0,1,2,3,4,5,6".
        if (start.after(end)) {
            // 排除所有天数
            return (0..6).joinToString(",")
        }
        val startCalendar = Calendar.getInstance().apply {
            time = start
        }
        val includedDays = mutableSetOf<Int>()
        // Steps one day at a time, keeping start's time of day, with end inclusive. For Monday
        // 08:00 to Wednesday 07:00, Wednesday 08:00 is past the end, so the result is "0,3,4,5,6".
        while (startCalendar.time.before(end) || startCalendar.time == end) {
            // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 makes Sunday 0.
            val dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK) - 1
            includedDays.add(dayOfWeek)
            startCalendar.add(Calendar.DATE, 1)
        }
        val allDays = (0..6).toSet()
        // A span covering seven or more days excludes nothing and yields an empty string.
        val excludedDays = allDays - includedDays
        return excludedDays.sorted().joinToString(",")
    }
}
