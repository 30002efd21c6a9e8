/*
 * Holds shared calendar selection state and helpers for task views. The three selected dates and
 * the update flag live in this singleton, so all callers share them until resetAllSelectDate
 * clears them. The other functions format request strings, build a list decoration and an
 * empty-state view, and map task modes to request codes.
 */
package com.xa.heard.ui.listeningtask.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ldf.calendar.Utils
import com.ldf.calendar.model.CalendarDate
import com.xa.heard.R

/**
 * 日历数据操作助手类
 */
object StudentCalenderHelper {

  const val START_TASK: Int = 111
  const val FINISH_TASK: Int = 112
  const val UN_START_TASK: Int = 113
  var update: Boolean = false

  var mSelectStart: CalendarDate? = null
  var mSelectFinish: CalendarDate? = null
  var mSelectUnStart: CalendarDate? = null

  fun resetAllSelectDate() {
    mSelectFinish = null
    mSelectStart = null
    mSelectUnStart = null
    update = false
  }

  /**
   * Returns true when at least one of the three selections is set.
   */
  fun allTaskDateIsNull(): Boolean {
    return mSelectStart != null || mSelectFinish != null || mSelectUnStart != null
  }

  /**
   * Every '-' in the resource becomes the year and every '*' becomes the month; the year goes in
   * first, and its digits contain neither sign.
   */
  fun returnYearAndMonthTxt(context: Context, year: Int, month: Int): String {
    var yearMonth = context.getString(R.string.title_year_month_input)
    yearMonth = yearMonth.replace("-", year.toString())
    yearMonth = yearMonth.replace("*", month.toString())
    return yearMonth
  }

  fun formatRequestDateData(date: CalendarDate?): String {

    // Null gives an empty string; the month and day are zero-padded, so month 3 and day 7 give
    // year-03-07.
    if (date == null) return ""
    var responseDate: String = date.year.toString() + "-"
    responseDate += if (date.month < 10) "0${date.month}-" else "${date.month}-"
    responseDate += if (date.day < 10) "0${date.day}" else date.day
    return responseDate
  }

  fun formatRequestMonthData(year: Int, month: Int): String {

    // Pads the month the same way: month 4 gives year-04.
    var responseMonth: String = "$year-"
    responseMonth += if (month < 10) "0$month" else month
    return responseMonth
  }

  /**
   * 日历选择框样式设置
   * @return
   */
  fun getMoveTopDecoration(context: Context): RecyclerView.ItemDecoration {

    // The paints are made once here and reused by every onDrawOver call.
    val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    rectPaint.style = Paint.Style.FILL
    rectPaint.color = Color.WHITE
    val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    linePaint.style = Paint.Style.FILL
    linePaint.color = Color.rgb(204, 204, 204)
    linePaint.strokeCap = Paint.Cap.ROUND

    return object : RecyclerView.ItemDecoration() {
      override fun onDrawOver(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        super.onDrawOver(c, parent, state)


        // Drawn after the children, so on top: a white band of height h = dpi2px(30f), inset by
        // h/2 on each side, then a grey bar h wide, centred, from y = h/2 down to dpi2px(18f).
        val recWidth = parent.width.toFloat()

        val recHeight = Utils.dpi2px(context, 30f).toFloat()
        c.drawRect(recHeight / 2, 0f, recWidth - recHeight / 2, recHeight, rectPaint)
        c.drawRect(
          recWidth / 2 - recHeight / 2,
          recHeight / 2,
          recWidth / 2 + recHeight / 2,
          Utils.dpi2px(context, 18f).toFloat(),
          linePaint
        )
      }
    }
  }

  fun getEmptyView(context: Context): View {
    // Inflating with a null parent ignores the root's layout_ attributes; the reload button is
    // hidden and the line is shown.
    val view = LayoutInflater.from(context).inflate(R.layout.date_empty_view, null)
    val ivEmpty = view.findViewById<ImageView>(R.id.iv_reload)
    val tvEmpty = view.findViewById<TextView>(R.id.tv_reload)
    val btReload = view.findViewById<Button>(R.id.bt_reload)
    val tvLine = view.findViewById<TextView>(R.id.tv_line)
    ivEmpty.setImageResource(R.mipmap.img_prompt_xgsj)
    tvEmpty.setText(R.string.no_data)
    btReload.visibility = View.GONE
    tvLine.visibility = View.VISIBLE
    return view
  }

  fun getSelectTaskModeCode(mode: Int): String {
    // Any mode other than START_TASK or FINISH_TASK, UN_START_TASK included, maps to "3".
    return when (mode) {
      START_TASK -> "1"
      FINISH_TASK -> "2"
      else -> "3"
    }
  }
}
