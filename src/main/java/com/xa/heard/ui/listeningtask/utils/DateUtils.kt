/*
 * Builds a Sunday-first month grid and maps days of the month to positions in it, along with small
 * date parsing and formatting helpers. getCalendar lists the padding days from the previous month,
 * then the month's own days, then the padding days from the next month. getLastMonthPerform
 * repeats the leading-padding rule, so the getLastMonth overloads can turn a day into an index in
 * that list. Months passed in are 1-based.
 */
package com.xa.heard.ui.listeningtask.utils

import android.text.TextUtils
import android.util.Log
import com.xa.heard.ui.listeningtask.bean.date.DateBean
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.joda.time.LocalDate

object DateUtils {
  /**
   * 返回
   * 0表示上个月需要隐藏的天
   * 1表示当前月的显示的天
   * 2表示下到个月需要隐藏的天
   * @param currentYear
   * @param currentMonth
   * @return
   */

  fun getCalendar(currentYear: Int, currentMonth: Int): List<DateBean> {
    val calendarDate = ArrayList<DateBean>()
    val calendar = Calendar.getInstance()
    // clear() drops the current time's fields, so only the year and month set below drive
    // getActualMaximum.
    calendar.clear()
    //先获取前一个月显示在界面上的几天
    if (currentMonth - 1 == 0) {
      // For January the previous month is December of the prior year; otherwise currentMonth - 2
      // is the previous month in Calendar's 0-based numbering.
      calendar[Calendar.YEAR] = currentYear - 1
      calendar[Calendar.MONTH] = Calendar.DECEMBER
    } else {
      calendar[Calendar.YEAR] = currentYear
      calendar[Calendar.MONTH] = currentMonth - 2
    }
    val tempCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    calendar[Calendar.DAY_OF_MONTH] = tempCount

    //会出现空出来的格子数
    val numDayInThisWeek = calendar[Calendar.DAY_OF_WEEK]
    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so the last day's value is the number of cells
    // it fills in its row, and Saturday adds none. Example: a 30-day month ending on Wednesday (4)
    // adds 27 to 30 with type 0.
    if (numDayInThisWeek < 7) {
      var i = numDayInThisWeek - 1
      while (i >= 0) {
        calendarDate.add(DateBean(tempCount - i, true, 0))
        --i
      }
    }
    calendar.clear()
    calendar[Calendar.YEAR] = currentYear
    calendar[Calendar.MONTH] = currentMonth - 1

    //得到当前月的天
    val monthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    for (k in 1..monthDay) {
      calendarDate.add(DateBean(k, true, 1))
    }
    calendar.clear()
    if (currentMonth == 12) {
      calendar[Calendar.YEAR] = currentYear + 1
      calendar[Calendar.MONTH] = Calendar.JANUARY
    } else {
      calendar[Calendar.YEAR] = currentYear
      calendar[Calendar.MONTH] = currentMonth
    }
    calendar[Calendar.DAY_OF_MONTH] = 1
    val nextMonthStart = calendar[Calendar.DAY_OF_WEEK]
    //通过前一个月日期位置和当前月第一天位置判断是否要隐藏下个月
    if (nextMonthStart > 2) {
      var i = 1
      // 8 - nextMonthStart fills the row up to Saturday: a next month starting on Thursday (5)
      // adds days 1 to 3 with type 2.
      while (i <= 8 - nextMonthStart) {
        calendarDate.add(DateBean(i, true, 2))
        ++i
      }
    }
    return calendarDate
  }

  /**
   * Returns today's index in the getCalendar list, or -1 when the given month is not the current
   * one. Example: 4 leading cells and the 10th give 4 + 10 - 1 = 13.
   */
  fun getLastMonth(currentYear: Int, currentMonth: Int): Int {
    val flag = DateUtils.isCurrentMonth(currentYear, currentMonth)
    val currentMonthDay = timeInMillsTrasToDate(0)
    var lastMonth = -1
    if (!flag) {
      return lastMonth
    }

    val row = getLastMonthPerform(currentYear, currentMonth)
    return row + Integer.parseInt(currentMonthDay) -1
  }

  /**
   * Only the size of the list is used, which equals the weekday value of the previous month's last
   * day, or 0 when that day is Saturday.
   */
  private fun getLastMonthPerform(currentYear: Int, currentMonth: Int): Int {
    val calendarDate = ArrayList<Int>()
    val calendar = Calendar.getInstance()
    calendar.clear()
    //先获取前一个月显示在界面上的几天
    if (currentMonth - 1 == 0) {
      calendar[Calendar.YEAR] = currentYear - 1
      calendar[Calendar.MONTH] = Calendar.DECEMBER
    } else {
      calendar[Calendar.YEAR] = currentYear
      calendar[Calendar.MONTH] = currentMonth - 2
    }
    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

    //会出现空出来的格子数
    val numDayInThisWeek = calendar[Calendar.DAY_OF_WEEK]
    if (numDayInThisWeek < 7) {
      var i = numDayInThisWeek - 1
      while (i >= 0) {
        calendarDate.add(i)
        --i
      }
    }
    return calendarDate.size
  }

  /**
   * Uses the same index arithmetic for any day, without the current-month check.
   */
  fun getLastMonth(currentYear: Int, currentMonth: Int, day: Int): Int {

    val row = getLastMonthPerform(currentYear, currentMonth)
    return row + day -1
  }

  /**
   * Formats the current time: 0 gives the day of the month, 1 the year and month, 2 the year, and
   * any other code the minute field "mm".
   */
  fun timeInMillsTrasToDate(formatType: Int): String {
    val calendar = Calendar.getInstance()
    val sdf = when (formatType) {
      0 -> {
        SimpleDateFormat("dd")
      }
      1 -> {
        SimpleDateFormat("yyyy-MM")
      }
      2 -> {
        SimpleDateFormat("yyyy")
      }
      else -> {
        SimpleDateFormat("mm")
      }
    }
    val date: Date = calendar.time
    return sdf.format(date)
  }

  private fun isCurrentMonth(currentYear: Int, currentMonth: Int): Boolean {
    val calendar = Calendar.getInstance()
    val date = calendar.time
    return if (date.year == currentYear - 1900) {
      date.month == currentMonth -1
    } else {
      false
    }
  }

  /**
   * Parses yyyy-MM-dd; on a ParseException it prints the trace and returns null.
   */
  fun decodeDateString(dateString: String): Date? {
    var date: Date? = null
    val format = SimpleDateFormat("yyyy-MM-dd")
    try {
      date = format.parse(dateString)
      Log.d("Test_date", "${date.year + 1900},${date.month + 1},${date.date}}")
    } catch (e: ParseException) {
      e.printStackTrace()
    }
    return date
  }

  /**
   * Lists every day from start to end inclusive, without zero padding, so month 3 day 5 ends in
   * -3-5. An end before start gives an empty list.
   */
  fun getBetweenDateString(start: String,end: String): List<String> {
    val startDate = if (!TextUtils.isEmpty(start)) {
      // A non-empty start must contain 'T', because indexOf's -1 makes substring throw; an empty
      // start means today.
      LocalDate.parse(start.substring(0, start.indexOf('T')))
    } else {
      LocalDate()
    }
    // An empty end ends the span on its first day, and a non-empty end must hold at least 10
    // characters.
    val endDate = if (!TextUtils.isEmpty(end)) {
      LocalDate.parse(end.substring(0, 10))
    } else {
      startDate
    }

    val list: MutableList<String> = mutableListOf()

    var date = startDate
    while (!date.isAfter(endDate)) {
      val dateStr = "${date.year}-${date.monthOfYear}-${date.dayOfMonth}"
      list.add(dateStr)
      date = date.plusDays(1)
    }
    return list
  }
}
