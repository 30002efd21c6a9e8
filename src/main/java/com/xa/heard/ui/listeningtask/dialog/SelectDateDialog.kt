/*
 * A month-calendar dialog that pages between months, lets SelectDateAdapter hold the chosen day,
 * and returns that day with an end-of-day time. showMonth is the only place that changes the shown
 * year and month, refills mDates and informs the adapter, so the title, grid and adapter stay in
 * step. setLastSelectDate only stores values that onCreate then opens on, so it takes effect only
 * when called before the dialog is first shown.
 */
package com.xa.heard.ui.listeningtask.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.ui.listeningtask.adapter.date.SelectDateAdapter
import com.xa.heard.ui.listeningtask.bean.date.DateBean
import com.xa.heard.ui.listeningtask.utils.DateUtils
import com.xa.heard.ui.listeningtask.utils.StudentCalenderHelper

/**
 *  desc   : 选择结束日期对话框, a month grid from this month on; the callback gets
 *  "yyyy-MM-dd 23:59:59". canSelectNowDate says whether today may be picked.
 */
class SelectDateDialog(
    context: Context,
    private val canSelectNowDate: Boolean,
    private val onDateSelected: (String) -> Unit
) : Dialog(context, R.style.Theme_AudioDialog) {
    private val mNowYear = DateUtils.timeInMillsTrasToDate(2).toInt()
    /**
     * The month is the second dash-separated field of the text DateUtils returns.
     */
    private val mNowMonth = DateUtils.timeInMillsTrasToDate(1).split("-")[1].toInt()
    private var mYear = mNowYear
    private var mMonth = mNowMonth
    private var mLastDay = 0
    private val mDates = ArrayList<DateBean>()
    private val mAdapter = SelectDateAdapter(R.layout.adapter_select_date_item, mDates)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_select_date)
        mAdapter.setCanSelectNowDate(canSelectNowDate)
        findViewById<RecyclerView>(R.id.rv_select_date).run {
            layoutManager = GridLayoutManager(context, 7)
            adapter = mAdapter
        }
        findViewById<View>(R.id.tv_last_month).setOnClickListener {
            // At the current month the two totals match, so the click does nothing. One month
            // later the shown total is larger by one, so paging back is allowed.
            if (mYear * 12 + mMonth > mNowYear * 12 + mNowMonth) {
                if (mMonth == 1) showMonth(mYear - 1, 12) else showMonth(mYear, mMonth - 1)
            }
        }
        findViewById<View>(R.id.tv_next_month).setOnClickListener {
            // Forward paging has no limit, and December rolls over to January of the next year.
            if (mMonth == 12) showMonth(mYear + 1, 1) else showMonth(mYear, mMonth + 1)
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            // With no day chosen, the adapter returns null and the dialog stays open.
            val date = mAdapter.getSelectDateToString() ?: return@setOnClickListener
            onDateSelected("$date 23:59:59")
            dismiss()
        }
        showMonth(mYear, mMonth)
        // mLastDay is above 0 only after setLastSelectDate, so otherwise no day is preselected.
        if (mLastDay > 0) {
            mAdapter.setLastSelectedDate(mYear, mMonth, DateUtils.getLastMonth(mYear, mMonth, mLastDay))
        }
    }

    private fun showMonth(year: Int, month: Int) {
        mYear = year
        mMonth = month
        findViewById<TextView>(R.id.tv_date_title).text =
            StudentCalenderHelper.returnYearAndMonthTxt(context, year, month)
        mDates.clear()
        mDates.addAll(DateUtils.getCalendar(year, month))
        mAdapter.setNowDay(year, month, DateUtils.getLastMonth(year, month))
        mAdapter.notifyDataSetChanged()
    }

    /** Opens on this date's month with the day selected; call before show(). */
    fun setLastSelectDate(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mLastDay = day
    }
}
