/*
 * Renders one day cell of the calendar library's month grid. On each refresh it writes the day
 * number, shows or hides a today highlight, sets the selection background and text color by the
 * cell's state, and shows a marker dot when the library's mark data has an entry keyed by the
 * date's string form. copy() gives the library further cells built from the same layout.
 */
package com.xa.heard.widget.date

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ldf.calendar.Utils
import com.ldf.calendar.component.State
import com.ldf.calendar.interf.IDayRenderer
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.DayView
import com.xa.heard.R

/** 自定义日历日期视图 */
class CustomDayView(context: Context, layoutResource: Int) :
    DayView(context, layoutResource) {
    /**
     * Built once with the view and compared with == in renderToday, so the today highlight follows
     * this stored value.
     */
    private val today = CalendarDate()

    /** 日期 */
    private var dateTv: TextView? = null

    /** 记事标志红点 */
    private var marker: ImageView? = null

    /** 选中样式背景 */
    private var selectedBackground: View? = null

    /** 今天的背景 */
    private var todayBackground: View? = null

    /**
     * The layout must contain these ids; the casts on date and maker throw if those views are
     * missing or of another type.
     */
    init {
        dateTv = findViewById<View>(R.id.date) as TextView
        marker = findViewById<View>(R.id.maker) as ImageView
        selectedBackground = findViewById(R.id.selected_background)
        todayBackground = findViewById(R.id.today_background)
    }

    /**
     * renderToday runs first because it fills the text, which renderSelect then colors; the marker
     * is drawn last from the same date and state.
     */
    override fun refreshContent() {
        renderToday(day.date)
        renderSelect(day.state)
        renderMarker(day.date, day.state)
        super.refreshContent()
    }

    /** 绘制 marker 红点 */
    private fun renderMarker(date: CalendarDate, state: State) {
        // Mark data is looked up by date.toString(), so keys must use that exact format.
        if (Utils.loadMarkData().containsKey(date.toString())) {
            if (state === State.SELECT) {
                // 选中日期
                marker?.setVisibility(View.VISIBLE)
                // On the selected day only the enabled flag differs, letting the marker drawable
                // style itself by that flag.
                marker?.setEnabled(false)
            } else { // 绘制其他颜色值状态
                marker?.setVisibility(View.VISIBLE)
                marker?.setEnabled(true)
            }
        } else {
            marker?.setVisibility(View.GONE)
        }
    }

    private fun renderSelect(state: State) {
        if (state === State.SELECT) {
            selectedBackground?.setVisibility(View.VISIBLE)
            dateTv?.setTextColor(Color.WHITE)
        } else if (state === State.NEXT_MONTH || state === State.PAST_MONTH) {
            selectedBackground?.setVisibility(View.GONE)
            dateTv?.setTextColor(Color.parseColor("#d5d5d5"))
        } else {
            selectedBackground?.setVisibility(View.GONE)
            dateTv?.setTextColor(Color.parseColor("#111111"))
        }
    }

    private fun renderToday(date: CalendarDate?) {
        if (date == null) {
            return
        }
        // Concatenating with "" turns the Int day into a string.
        dateTv?.setText("" + date.day)
        if (date == today) {
            todayBackground?.setVisibility(View.VISIBLE)
        } else {
            todayBackground?.setVisibility(View.GONE)
        }
    }

    /**
     * Shares this cell's context and layout resource.
     */
    override fun copy(): IDayRenderer = CustomDayView(context, layoutResource)
}
