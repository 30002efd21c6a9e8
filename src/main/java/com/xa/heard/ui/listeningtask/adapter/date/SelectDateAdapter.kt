/*
 * Renders one month of a calendar grid as day cells and tracks one selected cell by its adapter
 * position. The caller first gives the shown year, month and today's position through setNowDay,
 * or restores a selection through setLastSelectedDate. convert colours each cell, marks today and
 * draws a restored selection once. A click moves the selection and sends a payload, so the payload
 * branch of onBindViewHolder repaints only the old cell. getSelectDay and getSelectDateToString
 * read the result back.
 */
package com.xa.heard.ui.listeningtask.adapter.date

import android.graphics.Color
import android.util.Log

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.bean.date.DateBean
import com.xa.heard.ui.listeningtask.utils.DateUtils
import com.xa.heard.utils.StandToastUtil

class SelectDateAdapter(layoutResId: Int, data: List<DateBean>) : BaseQuickAdapter<DateBean, BaseViewHolder>(layoutResId, data) {

    /**
     * This is an adapter position, not a day of the month. convert and the click handler unwrap it
     * with !!, so setNowDay must run before any cell is bound or clicked.
     */
    private var nowDay: Int? = null //这个只能做一个标记作用
    /**
     * Together with mMonth, this forms the "year-MM" key that decides whether the shown month
     * counts as the current one.
     */
    private var mYear: Int? = null //这个只能做一个标记作用
    private var mMonth: Int? = null //这个是目前的月份
    /**
     * Position of the selected cell, or -1 when nothing is selected; both getters treat -1 as no
     * selection.
     */
    private var mSelectDay = -1
    /**
     * When false, today's cell is refused on click in the current month and skipped when a
     * restored selection is drawn.
     */
    private var isSelectNowDate = true
    /**
     * Cleared on the first full bind of mSelectDay, so a restored selection is drawn once;
     * setLastSelectedDate sets it again.
     */
    private var isInit = true //这个只能是第一次打开时

    override fun convert(helper: BaseViewHolder, item: DateBean) {
        helper.setText(R.id.tv_show_date, item.week.toString())
                .setBackgroundColor(R.id.tv_show_date, Color.argb(0, 0, 0, 0))
        // Month values 0 and 2 mark filler cells from the neighbouring months and are greyed; 1 is
        // the shown month.
        when {
            item.month == 0 -> helper.setTextColor(R.id.tv_show_date, Color.rgb(200, 200, 200))
            item.month == 1 -> helper.setTextColor(R.id.tv_show_date, Color.rgb(0, 0, 0))
            item.month == 2 -> helper.setTextColor(R.id.tv_show_date, Color.rgb(200, 200, 200))
        }

        if (helper.adapterPosition == nowDay) {
            val nowDateToString = getNowDateToString()
            Log.d("show_lg10_date", "date:$nowDateToString   DateUtils.timeInMillsTrasToDate(1):${DateUtils.timeInMillsTrasToDate(1)}")
            // Today is highlighted only when the shown year-month equals the string
            // DateUtils.timeInMillsTrasToDate(1) returns, so the same position in another month
            // stays plain.
            if (nowDateToString == DateUtils.timeInMillsTrasToDate(1)){
                helper.setBackgroundRes(R.id.tv_show_date, R.drawable.bg_read_channel_listen)
                        .setTextColor(R.id.tv_show_date, Color.rgb(0, 161, 233))
            }
        }

        if (helper.adapterPosition == mSelectDay && isInit) {
            isInit = false
            // Skips previous-month cells and any position before today.
            if (item.month != 0 && helper.adapterPosition >= nowDay!!) {
                if (!isSelectNowDate) {
                    if (helper.adapterPosition != nowDay) {
                        helper.setBackgroundRes(R.id.tv_show_date, R.drawable.bg_agree)
                                .setTextColor(R.id.tv_show_date, Color.WHITE)
                    }
                } else {
                    helper.setBackgroundRes(R.id.tv_show_date, R.drawable.bg_agree)
                            .setTextColor(R.id.tv_show_date, Color.WHITE)
                }
            }

        }

        helper.itemView.setOnClickListener {
            // Past cells are refused only while the shown month matches that string; in other
            // months any cell, including neighbouring-month ones, can be picked.
            if (getNowDateToString() == DateUtils.timeInMillsTrasToDate(1)){
                if (item.month == 0 || helper.adapterPosition < nowDay!!
                        || (!isSelectNowDate && helper.adapterPosition == nowDay)) {
                    StandToastUtil.showMsg("只能选中当天之后的时间")
                    return@setOnClickListener
                }
                if (mSelectDay != helper.adapterPosition) {
                    // The payload makes onBindViewHolder reset only the old cell's look instead of
                    // running a full rebind.
                    notifyItemChanged(mSelectDay, "update_select_type")
                    mSelectDay = helper.adapterPosition
                }
            }else{
                if (mSelectDay != helper.adapterPosition){
                    notifyItemChanged(mSelectDay, "update_select_type")
                    mSelectDay = helper.adapterPosition
                }
            }

            // The clicked cell is painted here directly, because convert redraws a selection only
            // while isInit is true.
            helper.setBackgroundRes(R.id.tv_show_date, R.drawable.bg_agree)
                    .setTextColor(R.id.tv_show_date, Color.WHITE)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // This payload branch only clears selection styling: it restores the month colour, the
        // transparent background and today's highlight, and never draws the selected look.
        if (payloads.contains("update_select_type")){
            when {
                data[position].month == 0 -> holder.setTextColor(R.id.tv_show_date, Color.rgb(200, 200, 200))
                data[position].month == 1 -> holder.setTextColor(R.id.tv_show_date, Color.rgb(0, 0, 0))
                data[position].month == 2 -> holder.setTextColor(R.id.tv_show_date, Color.rgb(200, 200, 200))
            }
            holder.setBackgroundColor(R.id.tv_show_date, Color.argb(0, 0, 0, 0))
            if (position == nowDay && getNowDateToString() == DateUtils.timeInMillsTrasToDate(1)) {
                holder.setBackgroundRes(R.id.tv_show_date, R.drawable.bg_read_channel_listen)
                        .setTextColor(R.id.tv_show_date, Color.rgb(0, 161, 233))
            }
        }else{
            // Any other bind falls through to the full convert path.
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Sets the shown month and today's position, and clears the selection.
     */
    fun setNowDay(year: Int, month: Int, nowDay: Int){
        Log.d("show_lg10_date", "year:$year  month:$month  nowDay:$nowDay")
        this.nowDay = nowDay
        mYear = year
        mMonth = month
        mSelectDay = -1
    }

    /**
     * Builds the "year-MM" key, padding single-digit months: month 3 gives "Y-03" and month 11
     * gives "Y-11". mMonth must already be set or !! throws.
     */
    private fun getNowDateToString() : String{
        return if (mMonth!! < 10){
            "$mYear-0${mMonth}"
        }else{
            "$mYear-${mMonth}"
        }
    }

    private fun getMMNumber(number: Int) : String{
        return if (number < 10){
            "0$number"
        }else{
            "$number"
        }
    }

    /**
     * Returns the day number shown in the selected cell (its week field), or -1.
     */
    fun getSelectDay(): Int{
        return if (mSelectDay == -1){
            -1
        }else{
            data[mSelectDay].week
        }
    }

    /**
     * Builds "year-MM-dd" for the selected cell, shifting the month for neighbouring-month cells
     * and rolling the year at the edges. For example, shown month 1 and a month-0 cell with week
     * 30 give "(Y-1)-12-30". Returns null when nothing is selected.
     */
    fun getSelectDateToString(): String?{
        return if (mSelectDay == -1){
            null
        }else{
            when (data[mSelectDay].month){
                0 -> {
                    if (mMonth == 1)
                        "${mYear!! - 1}-12-${getMMNumber(data[mSelectDay].week)}"
                    else
                        "${mYear}-${getMMNumber(mMonth!! - 1)}-${getMMNumber(data[mSelectDay].week)}"
                }
                1 -> {
                    "${mYear}-${getMMNumber(mMonth!!)}-${getMMNumber(data[mSelectDay].week)}"
                }
                else ->{
                    // Any month value other than 0 and 1 is treated as the next month; shown month
                    // 12 rolls over to January of year Y+1.
                    if (mMonth == 12)
                        "${mYear!! + 1}-01-${getMMNumber(data[mSelectDay].week)}"
                    else
                        "${mYear}-${getMMNumber(mMonth!! + 1)}-${getMMNumber(data[mSelectDay].week)}"
                }
            }
        }
    }

    fun setCanSelectNowDate(type: Boolean){
        isSelectNowDate = type
    }

    /**
     * Restores a previous selection. day is used as a position into data, and isInit is re-armed
     * so convert draws it on the next full bind; nowDay is left unchanged.
     */
    fun setLastSelectedDate(year: Int, month: Int, day: Int){
        Log.d("show_lg10_date", "year:$year  month:$month  nowDay:$day")
        mYear = year
        mMonth = month
        mSelectDay = day
        isInit = true
    }

}
