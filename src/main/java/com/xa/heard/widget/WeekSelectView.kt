/*
 * Shows seven equally weighted day labels in a row, index 0 for Sunday through 6 for Saturday,
 * with today selected when the row is built. The user can toggle the days on and off. Selection is
 * kept only in each child's isSelected flag, and getWeekSelect and getWeekText read it back as
 * comma-separated indices or labels. setWeek replaces the selection from an array of day numbers,
 * and setExcludedWeek rebuilds the row with greyed, unclickable days. Clicks and setWeek both
 * notify the DaySelectListener with this view's id, so setmDaySelectListener must be called before
 * either can happen.
 */
package com.xa.heard.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.utils.TimeUtils
import java.util.Calendar
import java.util.Date

/**
 *  类的说明 : 选择周
 */
class WeekSelectView : LinearLayout {
    /**
     * Every click and every non-empty setWeek call dereferences this with !!, so it must be set
     * before those run.
     */
    private var mDaySelectListener: DaySelectListener? = null
    private val weekTextSize = 16 //Size
    /**
     * Days are matched by substring, so "1,3" greys indices 1 and 3. Any digit that appears in the
     * string excludes that index.
     */
    private var excludedWeek: String = "" //没能选中的周
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        addWeekItem()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        addWeekItem()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        addWeekItem()
    }

    private fun addWeekItem() {
        // Rebuilding throws away the old children, so a selection made by setWeek is lost and only
        // today is selected again.
        removeAllViews()
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekDay - 1 is the child index. For
        // example, Wednesday is 4 and selects child 3.
        val weekDay = calendar[Calendar.DAY_OF_WEEK] //1 Sunday
        for (i in 0..6) {
            val tv = TextView(mContext)
            tv.text = TimeUtils.int2BigStirng(i)
            if (i == 0) {
                tv.text = "日"
            }
            if (i == weekDay - 1) {
                tv.isSelected = true
            }
            val resource = mContext.resources
            val csl = resource.getColorStateList(R.color.selector_text_common)
            tv.setTextColor(csl)
            val lp = LayoutParams(0, LayoutParams.MATCH_PARENT)

            lp.weight = 1f
            lp.gravity = Gravity.CENTER

            tv.gravity = Gravity.CENTER
            tv.layoutParams = lp
            tv.textSize = weekTextSize.toFloat()

            // Excluded days get gray text and no click listener, but today can still be selected
            // above even if it is excluded.
            if (excludedWeek.contains(i.toString())) {
                val colorFilter: Int = resource.getColor(R.color.gray)
                tv.setTextColor(colorFilter)
            } else {
                tv.setOnClickListener { v ->
                    if (v.isSelected) {
                        val weekSelect = getWeekSelect()
                        // getWeekSelect can end in a comma, so trailing empty pieces are dropped.
                        // With only Sunday selected it returns "0,", which gives one piece, and
                        // the click is ignored so at least one day stays selected.
                        val split = weekSelect.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (split.size > 1) v.isSelected = false else return@setOnClickListener
                    } else {
                        v.isSelected = true
                    }

                    // id is this WeekSelectView's own id, not the clicked child's.
                    mDaySelectListener!!.onDaySelect(id)
                }
            }
            addView(tv)
        }
    }

    /**
     * 设置星期回显,没有选中时默认选中当天
     * @param week
     */
    fun setWeek(week: Array<String>) {
        setWeek(week, true)
    }

    /**
     * 设置排除的周
     */
    fun setExcludedWeek(weeks: String) {
        excludedWeek = weeks
        addWeekItem()
    }

    /**
     * 设置星期回显
     * @param week
     * @param needDefault //true 需要设置默认为当天
     */
    fun setWeek(week: Array<String>, needDefault: Boolean) {
        // An empty array returns before anything is cleared, so the current selection stays and
        // the listener is not called.
        if (week.isEmpty()) {
            return
        }
        var hasDay = false
        for (i in 0 until this.childCount) {
            this.getChildAt(i).isSelected = false
        }
        for ((num, item) in week.withIndex()) {
            try {
                val parseInt = Integer.parseInt(item)
                // A value of 0 to 6 selects that child, 7 also selects Sunday at index 0, and any
                // other value selects nothing.
                for ((index) in (0 until this.childCount).withIndex()) {
                    if (index == parseInt) {
                        getChildAt(index).isSelected = true
                        hasDay = true
                    }
                    if (index == 0 && parseInt == 7) {
                        //将 7(日) 转换成 0(日)
                        getChildAt(index).isSelected = true
                        hasDay = true
                    }
                }

            } catch (e: NumberFormatException) {
                // Items that are not numbers are logged and skipped.
                e.printStackTrace()
            }

        }

        // Today is selected only when no item matched a day. With needDefault false, the row can
        // end up with nothing selected.
        if (needDefault && !hasDay) {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            val day = calendar[Calendar.DAY_OF_WEEK] - 1
            Log.d("WeekSelectView", "weekDay:$day")
            getChildAt(day)?.apply {
                isSelected = true
            }
        }
        mDaySelectListener!!.onDaySelect(id)

    }

    // 返回已选择的星期
    fun getWeekSelect(): String {
        val sb = StringBuilder()
        for (i in 0 until childCount) {
            if (getChildAt(i).isSelected) {
                sb.append(i)
                // A comma follows every selected index except Saturday's. For example, {1,6} gives
                // "1,6" but {1,3} gives "1,3,".
                if (i < childCount - 1) sb.append(",")
            }
        }
        return sb.toString()
    }

    fun getWeekText(): String {
        var weekText = context.getString(R.string.weekly)
        for (i in 0 until childCount) {
            if (getChildAt(i).isSelected) {
                weekText += ((getChildAt(i) as TextView).text).toString() + ","
            }
        }

        // Text of exactly two characters is returned as it is. Otherwise the last character, the
        // comma after the final label, is cut off.
        if (weekText.length == 2) {
            return weekText
        }
        return weekText.substring(0, weekText.length - 1)
    }

    fun setmDaySelectListener(mDaySelectListener: DaySelectListener?) {
        this.mDaySelectListener = mDaySelectListener
    }
}
