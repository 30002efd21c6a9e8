/*
 * build fills in absent bounds, constructs the dialog and calls findViews, which inflates the
 * layout, wires the listeners and sets the content view. startDate, endDate and choosingEnd are
 * shared state: the tap listener rewrites them and Ensure reads them. java.util.Date counts years
 * from 1900 and months from 0, while the calendar uses full years and months from 1, so each
 * crossing adds or subtracts those offsets.
 */
package com.xa.heard.ui.school.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.xa.heard.R
import com.xa.heard.widget.dialog.BottomDialog

import java.util.Date

/**
 * The calendar sheet of ChooseDateDialog for a period: the first tapped day is its start, the
 * next one its end (a day before the start begins the period again). Ensure hands both on.
 * minDate and maxDate, when given, bound the calendar.
 */
class ChooseDateSomeDialog private constructor(
    val orgId: Long,
    context: Context,
    private val minDate: Date,
    private val maxDate: Date,
    private var startDate: Date,
    private var endDate: Date,
    private val onPeriod: (Date, Date) -> Unit
) : BottomDialog(context) {

    companion object {
        fun build(
            orgId: Long,
            context: Context,
            minDate: Date?,
            maxDate: Date?,
            startDate: Date,
            endDate: Date,
            onPeriod: (Date, Date) -> Unit
        ): ChooseDateSomeDialog {
            // Absent bounds become a hundred years before and nine hundred after now, so the
            // calendar is in effect unbounded.
            val dialog = ChooseDateSomeDialog(
                orgId, context,
                minDate ?: Date().apply { year -= 100 }, maxDate ?: Date().apply { year += 900 },
                startDate, endDate, onPeriod
            )
            // The lateinit views exist only after findViews, so it runs before the dialog is
            // handed out.
            dialog.findViews()
            return dialog
        }
    }

    private lateinit var calendarView: CalendarView
    private lateinit var currMonthYear: TextView
    private var choosingEnd = false

    private fun findViews() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_date, null)
        calendarView = contentView.findViewById(R.id.calender)
        calendarView.setRange(minDate.year + 1900, minDate.month + 1, minDate.date, maxDate.year + 1900, maxDate.month + 1, maxDate.date)
        currMonthYear = contentView.findViewById(R.id.tv_month_year)
        contentView.findViewById<View>(R.id.btn_refresh).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // If only a start was tapped, end still equals start, so a one-day period is handed on.
        contentView.findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
            onPeriod(startDate, endDate)
            dismiss()
        }
        contentView.findViewById<View>(R.id.iv_prev_month).setOnClickListener { calendarView.scrollToPre() }
        contentView.findViewById<View>(R.id.iv_next_month).setOnClickListener { calendarView.scrollToNext() }
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {
            }

            override fun onCalendarSelect(selectCalendar: Calendar, isClick: Boolean) {
                // Selections with isClick false, which the calendar makes itself, leave the period
                // untouched.
                if (!isClick) return
                val day = Date().apply {
                    // The day is set to 1 before the month changes so it cannot roll over: on the
                    // 31st, setting April would otherwise land in May.
                    date = 1
                    year = selectCalendar.year - 1900
                    month = selectCalendar.month - 1
                    date = selectCalendar.day
                }
                // A day on or after the start ends the period, and an earlier day restarts it. For
                // example, with the start on the 10th, tapping the 5th makes both the 5th, and the
                // next tap picks the end.
                if (choosingEnd && !day.before(startDate)) {
                    endDate = day
                    choosingEnd = false
                } else {
                    startDate = day
                    endDate = day
                    choosingEnd = true
                }
            }
        })
        calendarView.setOnMonthChangeListener { year, month -> currMonthYear.text = "${year}年${month}月" }
        setContentView(contentView)
        calendarView.scrollToCalendar(startDate.year + 1900, startDate.month + 1, startDate.date, false, false)
        currMonthYear.text = "${startDate.year + 1900}年${startDate.month + 1}月"
    }
}
