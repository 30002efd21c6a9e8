/*
 * A row of seven equal-width day cells for today and the next six days, with one selected at a
 * time. Taps go through select, which moves the selection and reports the day offset to the
 * listener. setCurrentMills and setDate only move the selection from a date and do not report it.
 * Each lookup recomputes the day from the current clock, so daySelect and dayText give the date
 * for the selected offset at the moment they are read.
 */
package com.xa.heard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.xa.heard.R
import java.util.Calendar

/**
 *  类的说明 : 选择日期（从今天起的 7 天，单选）
 *  daySelect 返回 "yyyy-MM-dd"，dayText 返回显示用的 "M月d日"
 */
class DaySelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var mDaySelectListener: DaySelectListener? = null
    private val dayTextSize = 16 //Size
    private var selectIndex = 0

    init {
        orientation = HORIZONTAL
        addDayItem()
    }

    /**
     * Calendar.add rolls over month and year ends, so from the 30th of a 31-day month, offsets 0
     * to 3 are labelled 30, 31, 1, 2.
     */
    private fun dayAt(index: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, index) }

    private fun addDayItem() {
        removeAllViews()
        for (i in 0..6) {
            val tv = TextView(context)
            tv.text = dayAt(i)[Calendar.DAY_OF_MONTH].toString()
            tv.isSelected = i == selectIndex
            tv.setTextColor(resources.getColorStateList(R.color.selector_text_common))
            val lp = LayoutParams(0, LayoutParams.MATCH_PARENT)
            lp.weight = 1f
            lp.gravity = Gravity.CENTER
            tv.gravity = Gravity.CENTER
            tv.layoutParams = lp
            tv.textSize = dayTextSize.toFloat()
            tv.setOnClickListener { select(i) }
            addView(tv)
        }
    }

    private fun select(index: Int) {
        selectIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        // 回调选中的是今天之后的第几天
        mDaySelectListener?.onDaySelect(index)
    }

    /**
     * 回显日期（month 从 1 起）；不在这 7 天里时保持原选择
     */
    fun setCurrentMills(year: Int, month: Int, day: Int) {
        for (i in 0 until childCount) {
            val c = dayAt(i)
            if (c[Calendar.YEAR] == year && c[Calendar.MONTH] + 1 == month && c[Calendar.DAY_OF_MONTH] == day) {
                selectIndex = i
                getChildAt(i).isSelected = true
            } else {
                getChildAt(i).isSelected = false
            }
        }
        // The loop cleared every cell that did not match, so this reselects the stored index; when
        // no cell matched the date, the previous selection stays.
        getChildAt(selectIndex).isSelected = true
    }

    /** 回显日期（毫秒） */
    fun setDate(millis: Long) {
        val c = Calendar.getInstance().apply { timeInMillis = millis }
        setCurrentMills(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH])
    }

    val daySelect: String
        get() {
            val c = dayAt(selectIndex)
            // Calendar months start at 0, hence the +1; fields are zero-padded, so the third month
            // and fifth day give 03-05.
            return String.format("%04d-%02d-%02d", c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH])
        }

    val dayText: String
        get() {
            val c = dayAt(selectIndex)
            return "${c[Calendar.MONTH] + 1}月${c[Calendar.DAY_OF_MONTH]}日"
        }

    fun setDaySelectListener(listener: DaySelectListener?) {
        mDaySelectListener = listener
    }
}
