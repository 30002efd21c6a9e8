/*
 * Shows a date and time picker that the back key and outside touches cannot close, sized to three
 * quarters of the screen width. The confirm button passes the chosen DateTime to dateSelected.
 * onCreate starts mDate at the current time and then uses mIsNow to adjust the starting hour and
 * minute, the date shown in the day view, and whether that view is hidden. initDateTime then wires
 * the wheel and day listeners, which both write into mDate. The wheel keeps mHour, mMinute and the
 * time of mDate in step, and the day listener changes the date and the earliest time the wheel
 * offers.
 */
package com.xa.heard.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.widget.DaySelectView
import com.xa.heard.widget.wheelview.WheelTimeSelectView
import org.joda.time.DateTime

/**
 * 日期选择对话框
 *  mY:mM:mD格式数字
 */
class TaskDateTimeDialog @JvmOverloads constructor(context: Context,
                          private var mYear: Int,
                          private var mMonth: Int, private var mDay: Int,
                          private var mHour: Int, private var mMinute: Int,
                          private var mIsNow: Int,
                          var dateSelected: (DateTime) -> Unit = {}) : Dialog(context, R.style.translateDialog) {

    // This is the value handed to dateSelected. It is assigned in onCreate before initDateTime
    // registers any listener that reads it.
    private lateinit var mDate: DateTime

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_date_time)
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        mDate = DateTime.now()
        when (mIsNow) {
            //实时间
            1->{
                // Mode 1 starts from the current hour and minute and ignores the passed date.
                mHour = mDate.hourOfDay
                mMinute = mDate.minuteOfHour
            }
             //当天默认那天,时间后推
            2->{
                // Hour and minute are raised together only when the given time is earlier than
                // now, so 14:50 given at 10:55 keeps 14:50.
                if (mDate.hourOfDay>mHour || (mDate.hourOfDay==mHour && mDate.minuteOfHour>mMinute)) {
                    mHour = mDate.hourOfDay
                    mMinute = mDate.minuteOfHour
                }
                // Mode 2 shows the passed year, month and day in the day view and moves mDate to
                // that date, keeping its time of day.
                findViewById<DaySelectView>(R.id.dsv_date_date_time)
                    .setCurrentMills(mYear, mMonth,mDay)
                mDate = mDate.withDate(mYear, mMonth, mDay)
            }
            //默认00:00
            3->{
                // Mode 3 starts the wheel at 00:00 and hides the day view, so mDate stays on
                // today.
                mHour = 0
                mMinute = 0
                findViewById<DaySelectView>(R.id.dsv_date_date_time)
                    .gone()
            }
            // Mode 4 keeps the passed hour and minute and the passed date, but hides the day view.
            // Any other mIsNow value keeps the passed hour and minute on today's date.
            4->{
                findViewById<DaySelectView>(R.id.dsv_date_date_time)
                    .setCurrentMills(mYear, mMonth,mDay)
                mDate = mDate.withDate(mYear, mMonth, mDay)
                findViewById<DaySelectView>(R.id.dsv_date_date_time)
                    .gone()
            }
        }
        initDateTime()
        setViewLocation()
    }

    /**
     * 设置dialog常规参数，宽度为屏幕3/4
     */
    private fun setViewLocation() {
        val width = DeviceUtils.getScreenWidth(context).toInt()
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        // For example, a screen width of 1080 px gives a dialog 810 px wide.
        lp.width = width * 3 / 4
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.onWindowAttributesChanged(lp)
    }

    /**
     * 初始化时间选择的值
     */
    private fun initDateTime() {

        findViewById<WheelTimeSelectView>(R.id.wsv_time_date_time)
            .setOnSelectListener { _, selectHour, selectMinute ->
                mHour = selectHour
                mMinute = selectMinute
                // Seconds and milliseconds are zeroed, so the result carries whole minutes only.
                mDate = mDate.withTime(selectHour, selectMinute, 0, 0)
            }

        findViewById<DaySelectView>(R.id.dsv_date_date_time)
            .setDaySelectListener {
                // daySelect is split on "-" and read as year, month and day in that order.
                val (year1, month1, day1) = findViewById<DaySelectView>(R.id.dsv_date_date_time)
                    .daySelect.split("-").map {
                        it.toInt()
                    }
                mDate = mDate.withDate(year1, month1, day1)
                // Only a day after today loosens the wheel limit to 00:00; today sets the floor
                // back to the current time.
                if (mDate.withTime(0, 0, 0, 0).isAfterNow)
                    findViewById<WheelTimeSelectView>(R.id.wsv_time_date_time)
                        .setFirstAndDataAfter(mHour, mMinute, 0, 0)
                else {
                    // The current time is read when the day is picked, not when the dialog opened.
                    val now = DateTime.now()
                    findViewById<WheelTimeSelectView>(R.id.wsv_time_date_time)
                        .setFirstAndDataAfter(mHour, mMinute, now.hourOfDay, now.minuteOfHour)
                }
            }

        // The starting time is passed as both argument pairs. These are the pairs the day listener
        // later replaces with 0, 0 or with the current time.
        findViewById<WheelTimeSelectView>(R.id.wsv_time_date_time).setFirstAndDataAfter(mHour, mMinute, mHour, mMinute)

        //取消按钮点击
        findViewById<Button>(R.id.btn_date_cancel)
            .setOnClickListener {
                // setCancelable(false) blocks the back key and outside touches, so this button is
                // the way to close without confirming.
                cancel()
            }
        //确认按钮点击
        findViewById<Button>(R.id.btn_date_sure)
            .setOnClickListener {
                // This passes mDate as it stands, and this listener itself does not dismiss the
                // dialog.
                dateSelected(mDate)
            }
    }
}
