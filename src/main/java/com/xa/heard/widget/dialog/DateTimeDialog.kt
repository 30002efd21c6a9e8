/*
 * Shows a dialog that cannot be cancelled by back or outside touch, for picking a day and a time
 * of day, and hands the result to dateSelected when the confirm button is pressed. setDataAfter,
 * called before the dialog is shown, seeds the hour and minute. Otherwise onCreate takes them from
 * the clock. It then wires the wheel and day views, and both of them rewrite the shared mDate. The
 * confirm button does not dismiss the dialog itself.
 */
package com.xa.heard.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import com.xa.heard.R
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.widget.DaySelectView
import com.xa.heard.widget.wheelview.WheelTimeSelectView
import org.joda.time.DateTime

class DateTimeDialog @JvmOverloads constructor(context: Context, var dateSelected: (DateTime) -> Unit = {}) : Dialog(context, R.style.translateDialog) {
    // Holds the picked day and time; each listener replaces it with a new value, since a Joda
    // DateTime is immutable.
    private lateinit var mDate: DateTime
    private var mHour: Int? = null
    private var mMinute: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_time)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mDate = DateTime.now()
        // Only fills a time that setDataAfter left unset, while mDate itself is reset to now
        // either way.
        if (mHour == null) mHour = mDate.hourOfDay
        if (mMinute == null) mMinute = mDate.minuteOfHour
        initDateTime()
        //设置dialog显示位置
        setViewLocation()
    }

    private fun setViewLocation() {
        val width = DeviceUtils.getScreenWidth(context).toInt()
        val layoutParams = window!!.attributes
        // For example, a 1080-pixel-wide screen gives an 810-pixel-wide dialog, and the height
        // follows the content.
        layoutParams.width = width * 3 / 4
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        onWindowAttributesChanged(layoutParams)
    }

    private fun initDateTime() {
        findViewById<WheelTimeSelectView>(R.id.wsv_time_date_time).setOnSelectListener { _, hour, minute ->
            mHour = hour
            mMinute = minute
            mDate = mDate.withTime(hour, minute, 0, 0)
        }
        findViewById<DaySelectView>(R.id.dsv_date_date_time).setDaySelectListener {
            // daySelect is split on "-" into year, month and day in that order, and a missing or
            // non-numeric part throws here.
            val date = findViewById<DaySelectView>(R.id.dsv_date_date_time).daySelect.split("-").map { item -> item.toInt() }
            mDate = mDate.withDate(date[0], date[1], date[2])
            // Only when the whole chosen day lies after now is the wheel's lower bound reset to
            // 00:00; today takes now as the bound again, and the wheel raises an earlier time.
            if (mDate.withTime(0, 0, 0, 0).isAfterNow) {
                findViewById<WheelTimeSelectView>(R.id.wsv_time_date_time).setFirstAndDataAfter(mHour!!, mMinute!!, 0, 0)
            } else {
                val now = DateTime.now()
                findViewById<WheelTimeSelectView>(R.id.wsv_time_date_time).setFirstAndDataAfter(mHour!!, mMinute!!, now.hourOfDay, now.minuteOfHour)
            }
        }
        // Starts the wheel at the seeded time and passes that same time as its lower bound.
        findViewById<WheelTimeSelectView>(R.id.wsv_time_date_time).setFirstAndDataAfter(mHour!!, mMinute!!, mHour!!, mMinute!!)
        findViewById<Button>(R.id.btn_date_cancel).setOnClickListener { cancel() }
        findViewById<Button>(R.id.btn_date_sure).setOnClickListener { dateSelected.invoke(mDate) }

    }

    /**
     * 设置当前时间
     *
     * @param hour 小时
     * @param minute 分钟
     */
    fun setDataAfter(hour: Int, minute: Int) {
        // Compares against the clock at call time. onCreate later resets mDate, so only mHour and
        // mMinute carry over to the shown dialog.
        mDate = DateTime.now()
        var realHour = hour
        var realMinute = minute
        // The hour and minute are clamped together, so with now at 10:30, setDataAfter(12, 15)
        // gives 12:15 and setDataAfter(9, 45) gives 10:30.
        if (mDate.hourOfDay > hour || (mDate.hourOfDay == hour && mDate.minuteOfHour > minute)) {
            realHour = mDate.hourOfDay
            realMinute = mDate.minuteOfHour
        }
        mHour = realHour
        mMinute = realMinute
    }

}
