/*
 * Shows a bottom dialog with a month calendar limited to the range from minDate to maxDate, with
 * previous and next month arrows and a year-month header. The tapped day is kept in rvList and
 * handed to the callback on confirm. The companion build runs findViews, initListeners and
 * requestData in that order; requestData scrolls to the first preselected date, or to now, and
 * shows the dialog. java.util.Date counts years from 1900 and months from 0, while the calendar
 * view uses the full year and months from 1, so the code adds 1900 and 1 at each conversion.
 */
package com.xa.heard.ui.school.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.widget.dialog.BottomDialog

import java.util.Date

import org.greenrobot.eventbus.EventBus

class ChooseDateDialog private constructor(
    val orgId: Long,
    context: Context,
    private val canMulti: Boolean,
    private val minDate: Date,
    private val maxDate: Date,
    private val selectDate: List<DateBean>,
    private val manyEligibleDate: (List<DateBean>) -> Unit
) : BottomDialog(context) {

    companion object {
        fun build(
            orgId: Long,
            context: Context,
            canMulti: Boolean,
            minDate: Date = Date().apply { year -= 100 },
            maxDate: Date = Date().apply { year += 900 },
            selectDate: List<DateBean> = listOf(),
            manyEligibleDate: (List<DateBean>) -> Unit = {},
        ): ChooseDateDialog {
            val dialog = ChooseDateDialog(orgId, context, canMulti, minDate, maxDate, selectDate, manyEligibleDate)
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }

    /**
     * Holds at most one DateBean, because every selection clears the list first; if the user
     * confirms without tapping a day, the callback gets an empty list.
     */
    private var rvList: MutableList<DateBean> = mutableListOf()
    private lateinit var title: TextView
    private lateinit var ensure: TextView
    private lateinit var cancel: TextView
    private lateinit var btnRefresh: Button
    private lateinit var calendarView: CalendarView
    private lateinit var prevMonth: View
    private lateinit var nextMonth: View
    private lateinit var currMonthYear: TextView


    fun findViews() {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.dialog_choose_date, null)
        calendarView = contentView.findViewById(R.id.calender)
        // setRange takes the full year and a 1-based month, so a Date year field of y becomes y +
        // 1900 and a month field of m becomes m + 1.
        calendarView.setRange(minDate.year + 1900, minDate.month + 1, minDate.date, maxDate.year + 1900, maxDate.month + 1, maxDate.date)
        title = contentView.findViewById(R.id.tv_title)
        cancel = contentView.findViewById(R.id.tv_cancel)
        ensure = contentView.findViewById(R.id.tv_ensure)
        btnRefresh = contentView.findViewById(R.id.btn_refresh)
        prevMonth = contentView.findViewById(R.id.iv_prev_month)
        nextMonth = contentView.findViewById(R.id.iv_next_month)
        currMonthYear = contentView.findViewById(R.id.tv_month_year)
        setContentView(contentView)
    }

    fun initListeners() {
        cancel.setOnClickListener {
            dismiss()
        }
        ensure.setOnClickListener {
            // The callback receives rvList itself, not a copy.
            manyEligibleDate.invoke(rvList)
            dismiss()
        }
        btnRefresh.setOnClickListener {
            requestData()
        }
        prevMonth.setOnClickListener {
            calendarView.scrollToPre()
        }
        nextMonth.setOnClickListener {
            calendarView.scrollToNext()
        }
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // Taps outside the range do nothing, so rvList keeps the previous selection.
            override fun onCalendarOutOfRange(calendar: Calendar) {
            }

            override fun onCalendarSelect(selectCalendar: Calendar, isClick: Boolean) {
                rvList.clear()
                // The day is set to 1 before the year and month change, so that a current day such
                // as the 31st cannot roll over into the next month when the month is set to a
                // shorter one; the real day is set last. The time of day stays as the current
                // time.
                val coverTime = Date().apply {
                    date = 1
                    year = selectCalendar.year - 1900
                    month = selectCalendar.month - 1
                    date = selectCalendar.day
                }
                rvList.add(DateBean(coverTime))
            }

        })
        // Keeps the header and the arrow visibility in step whenever the displayed month changes,
        // whether by swipe or by the arrows.
        calendarView.setOnMonthChangeListener { year, month ->
            updateYearMonth(year, month)
        }
    }

    private fun updateYearMonth(year: Int, month: Int) {
        currMonthYear.text = "${year}年${month}月"
        // All three Calendars use the view's numbering, a full year and a 1-based month, so the
        // month comparisons below line up.
        val displayedCal = Calendar().apply {
            this.year = year
            this.month = month
            day = 1
        }

        val minCal = Calendar().apply {
            this.year = minDate.year + 1900
            this.month = minDate.month + 1
            this.day = minDate.date
        }

        val maxCal = Calendar().apply {
            this.year = maxDate.year + 1900
            this.month = maxDate.month + 1
            this.day = maxDate.date
        }

        // Hides an arrow while the displayed month is the first or last month of the range, so the
        // user cannot page past the limits.
        if (displayedCal.isSameMonth(minCal)) {
            prevMonth.visibility = View.GONE
        } else {
            prevMonth.visibility = View.VISIBLE
        }

        if (displayedCal.isSameMonth(maxCal)) {
            nextMonth.visibility = View.GONE
        } else {
            nextMonth.visibility = View.VISIBLE
        }
    }


    fun requestData() {
        dismissDialog()
        EventBus.getDefault().post(LoadingStateEvent(true))

        // Only the first preselected date decides which month opens; it is not copied into rvList,
        // so confirming without a tap still returns an empty list.
        val date = selectDate.firstOrNull()?.date ?: java.util.Calendar.getInstance().time

        val scrollCal = Calendar().apply {
            year = date.year + 1900
            month = date.month + 1
            day = date.date
        }
        // The header and arrows are updated directly after the scroll rather than left to the
        // month-change listener.
        calendarView.scrollToCalendar(scrollCal.year, scrollCal.month, scrollCal.day, false, true)
        updateYearMonth(scrollCal.year, scrollCal.month)

        EventBus.getDefault().post(LoadingStateEvent(false))
        // Always shows at the end, so build returns a dialog that is already on screen.
        this.show()
    }

    private fun dismissDialog() {
        if (this.isShowing) {
            this.dismiss()
        }
    }
}
