/*
 * Builds bottom-anchored dialogs that span the screen width and let the user pick either one
 * option from a list or a start/end time window with optional weekdays. The two list functions
 * report the chosen index and option through onSelect, and only when commit is tapped. The two
 * time functions set up four non-cyclic wheels for start hour, start minute, end hour and end
 * minute. They keep start no later than end while the user scrolls, check the result on commit,
 * and pass a new TimeBean plus the weekday string to the callback. Each function creates, shows
 * and returns its own Dialog, and each cancel button only dismisses it.
 */
package com.xa.heard.ui.school.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.ui.school.bean.TimeBean
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.widget.WeekSelectView
import com.xa.heard.widget.wheelpicker.WheelPicker
import java.util.Date

/**
 * The selection lives in adapter.postion, which starts at selectedPosition. Backing out through
 * the cancel button, a back press or an outside touch closes the dialog without calling onSelect.
 */
fun showStudentActionCommonBottomDialog(
    context: Context,
    title: String = "",
    selectedPosition: Int = 0,
    options: MutableList<StudentActionCommonOption>,
    onSelect: (Int, StudentActionCommonOption) -> Unit
): Dialog {
    // The view is inflated without a parent, so the window width is set explicitly further down
    // rather than taken from the layout root.
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_student_action_common, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)
    val adapter = StudentActionCommonOptionAdapter(R.layout.adapter_select_day_play, options, selectedPosition)
    // A row tap only moves the adapter's position and redraws the whole list so the old highlight
    // clears; nothing reaches the caller until commit.
    adapter.setOnItemClickListener { _, _, position ->
        adapter.postion = position
        adapter.notifyDataSetChanged()
    }
    view.findViewById<TextView>(R.id.tv_dialog_title).text = title
    // Commit reports the adapter's current position and its selected value, then closes the
    // dialog.
    view.findViewById<TextView>(R.id.tv_commit).setOnClickListener {
        onSelect(adapter.postion, adapter.selected)
        dialog.dismiss()
    }
    RvUtil.initRvLinear(view.findViewById(R.id.rv_common), context)
    view.findViewById<RecyclerView>(R.id.rv_common).adapter = adapter
    view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }

    // The window may be null here, so gravity and width are set only when it exists, and before
    // show().
    dialog.window?.let { window ->
        window.setGravity(Gravity.BOTTOM)
        window.attributes.width = DeviceUtils.getScreenWidthInt(context)
    }
    dialog.show()
    return dialog

}

/**
 * The wheel shows options' names in list order, so a wheel position indexes straight back into
 * options on commit.
 */
fun dialogChooseTimes(
    context: Context,
    title: String = "",
    selectedPosition: Int = 0,
    options: MutableList<StudentActionCommonOption>,
    onSelect: (Int, StudentActionCommonOption) -> Unit
): Dialog {

    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_student_action_times, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    val lvTimes = dialogView.findViewById<WheelPicker>(R.id.lv_times)
    lvTimes.setData(options.map { it.name })
    dialogView.findViewById<TextView>(R.id.tv_dialog_title).setText(title)
    lvTimes.setOnItemSelectedListener { picker, data, position, fromUser -> }

    // The initial wheel position is taken as given; it is not checked against options' size.
    lvTimes.setSelectedItemPosition(selectedPosition, false)

    dialogView.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }

    dialogView.findViewById<View>(R.id.tv_commit).setOnClickListener {

        // The value is read from the wheel at commit time, because the item-selected listener
        // above does not record anything.
        val position = lvTimes.currentItemPosition
        onSelect(position, options[position])
        dialog.dismiss()
    }

    dialog.window!!.setGravity(Gravity.BOTTOM)
    dialog.setContentView(dialogView)
    dialog.window!!.attributes = dialog.window!!.attributes.apply {
        width = DeviceUtils.getScreenWidthInt(context)
    }
    dialog.show()
    return dialog
}

/**
 * Same flow as dialogChooseTimePeriod, except the hour wheels only cover 07 to 23. Wheel position
 * p means hour p + 7 everywhere in this function; for example, 08:30 puts the start hour wheel at
 * 1 and the start minute wheel at 30.
 */
fun dialogChooseTimePeriodShort(
    context: Context,
    needWeekdays: Boolean,
    timeBean: TimeBean,
    weekdays: String,
    callback: (TimeBean, String) -> Unit
): Dialog {

    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_choose_times, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
    val tvCommit = dialogView.findViewById<TextView>(R.id.tv_commit)
    val wsv = dialogView.findViewById<WeekSelectView>(R.id.wsv_week)
    wsv.setmDaySelectListener { }

    // Commas split the initial weekday string into the array the week view receives; the row is
    // hidden entirely when weekdays are not needed.
    wsv.setWeek(weekdays.split(",").toTypedArray(), needWeekdays)
    if (!needWeekdays) {
        wsv.visibility = View.GONE
    } else {
        wsv.visibility = View.VISIBLE
    }
    val lvStartHour = dialogView.findViewById<WheelPicker>(R.id.lv_start_hour)
    lvStartHour.isCyclic = false
    val lvStartMinute = dialogView.findViewById<WheelPicker>(R.id.lv_start_minutes)
    lvStartMinute.isCyclic = false
    val lvEndHour = dialogView.findViewById<WheelPicker>(R.id.lv_end_hour)
    lvEndHour.isCyclic = false
    val lvEndMinute = dialogView.findViewById<WheelPicker>(R.id.lv_end_minutes)
    lvEndMinute.isCyclic = false
    // Reference date for ordering checks, set to today at 07:00:00. Each check copies it and
    // overwrites the hours and minutes, so only time of day is compared. Both copies share the
    // same leftover milliseconds, so those cancel out.
    val todayStart = Date()
    todayStart.hours = 7
    todayStart.minutes = 0
    todayStart.seconds = 0
    tvCancel.setOnClickListener { dialog.dismiss() }
    // Checks run in a fixed order: a missing weekday first (only when the row is shown), then
    // identical start and end. A start later than the end is not checked here; only the scroll
    // listeners below reorder them, and only after a user scroll.
    tvCommit.setOnClickListener {
        val selectedWeeks = wsv.getWeekSelect()
        val startHourInt = lvStartHour.currentItemPosition + 7
        val startMinuteInt = lvStartMinute.currentItemPosition
        val endHourInt = lvEndHour.currentItemPosition + 7
        val endMinuteInt = lvEndMinute.currentItemPosition
        if (needWeekdays && selectedWeeks.isEmpty()) {
            StandToastUtil.showNewMsg(context.getString(R.string.please_select_weekday))
            return@setOnClickListener
        }
        if (startHourInt == endHourInt && startMinuteInt == endMinuteInt) {
            StandToastUtil.showNewMsg(context.getString(R.string.play_time_min_1_minutes))
            return@setOnClickListener
        }
        // The result keeps the calendar date, seconds and milliseconds of timeBean's start and
        // end, replacing only hours and minutes. The dialog is dismissed before the callback runs.
        dialog.dismiss()
        val startD = Date(timeBean.start.time)
        startD.hours = startHourInt
        startD.minutes = startMinuteInt
        val endD = Date(timeBean.end.time)
        endD.hours = endHourInt
        endD.minutes = endMinuteInt
        callback(TimeBean(startD, endD), selectedWeeks)
    }
    // Start wheels never push past the end: if a user scroll makes start later, the end wheels
    // jump to the start's positions. For example, with an end of 09:15, moving the start hour to
    // 10 gives 10:15 > 09:15, so the end becomes 10:15. The equal pair is then refused on commit
    // until one wheel changes.
    lvStartHour.setOnItemSelectedListener { picker, data, position, fromUser ->
        if (!fromUser) {
            return@setOnItemSelectedListener
        }
        val startCompare = Date(todayStart.time)
        startCompare.hours = lvStartHour.currentItemPosition + 7
        startCompare.minutes = lvStartMinute.currentItemPosition
        startCompare.seconds = 0
        val endCompare = Date(todayStart.time)
        endCompare.hours = lvEndHour.currentItemPosition + 7
        endCompare.minutes = lvEndMinute.currentItemPosition
        endCompare.seconds = 0
        if (startCompare.after(endCompare)) {
            // Start and end hour wheels use the same +7 offset, so copying positions copies the
            // hour.
            lvEndHour.setSelectedItemPosition(lvStartHour.currentItemPosition, false)
            lvEndMinute.setSelectedItemPosition(lvStartMinute.currentItemPosition, false)
        }
    }
    lvStartMinute.setOnItemSelectedListener { picker, data, position, fromUser ->
        if (!fromUser) {
            return@setOnItemSelectedListener
        }
        val startCompare = Date(todayStart.time)
        startCompare.hours = lvStartHour.currentItemPosition + 7
        startCompare.minutes = lvStartMinute.currentItemPosition
        startCompare.seconds = 0
        val endCompare = Date(todayStart.time)
        endCompare.hours = lvEndHour.currentItemPosition + 7
        endCompare.minutes = lvEndMinute.currentItemPosition
        endCompare.seconds = 0
        if (startCompare.after(endCompare)) {
            lvEndHour.setSelectedItemPosition(lvStartHour.currentItemPosition, false)
            lvEndMinute.setSelectedItemPosition(lvStartMinute.currentItemPosition, false)
        }
    }


    // End wheels mirror the start ones: if a user scroll puts the end before the start, the start
    // wheels are pulled down to the end's positions.
    lvEndHour.setOnItemSelectedListener { picker, data, position, fromUser ->
        if (!fromUser) {
            return@setOnItemSelectedListener
        }
        val startCompare = Date(todayStart.time)
        startCompare.hours = lvStartHour.currentItemPosition + 7
        startCompare.minutes = lvStartMinute.currentItemPosition
        startCompare.seconds = 0
        val endCompare = Date(todayStart.time)
        endCompare.hours = lvEndHour.currentItemPosition + 7
        endCompare.minutes = lvEndMinute.currentItemPosition
        endCompare.seconds = 0
        if (startCompare.after(endCompare)) {
            lvStartHour.setSelectedItemPosition(lvEndHour.currentItemPosition, false)
            lvStartMinute.setSelectedItemPosition(lvEndMinute.currentItemPosition, false)
        }
    }
    lvEndMinute.setOnItemSelectedListener { picker, data, position, fromUser ->
        if (!fromUser) {
            return@setOnItemSelectedListener
        }
        val startCompare = Date(todayStart.time)
        startCompare.hours = lvStartHour.currentItemPosition + 7
        startCompare.minutes = lvStartMinute.currentItemPosition
        startCompare.seconds = 0
        val endCompare = Date(todayStart.time)
        endCompare.hours = lvEndHour.currentItemPosition + 7
        endCompare.minutes = lvEndMinute.currentItemPosition
        endCompare.seconds = 0
        if (startCompare.after(endCompare)) {
            lvStartHour.setSelectedItemPosition(lvEndHour.currentItemPosition, false)
            lvStartMinute.setSelectedItemPosition(lvEndMinute.currentItemPosition, false)
        }
    }
    // Zero-padded hour labels 07 through 23 (24 - 1 is inclusive), which gives 17 entries; the
    // label at position p is hour p + 7.
    val hours = ArrayList<String>()
    for (i in 7..24 - 1) {
        if (i < 10) {
            hours.add("0$i")
        } else {
            hours.add("$i")
        }
    }
    lvStartHour.setData(hours)

    val minutes = ArrayList<String>()
    // Minute labels 00 through 59, so a minute wheel position equals the minute itself.
    for (i in 0..60 - 1) {
        if (i < 10) {
            minutes.add("0$i")
        } else {
            minutes.add("$i")
        }
    }
    lvStartMinute.setData(minutes)
    val endHours = ArrayList<String>()
    for (i in 7..24 - 1) {
        if (i < 10) {
            endHours.add("0$i")
        } else {
            endHours.add("$i")
        }
    }
    lvEndHour.setData(endHours)
    val endMinutes = ArrayList<String>()
    for (i in 0..60 - 1) {
        if (i < 10) {
            endMinutes.add("0$i")
        } else {
            endMinutes.add("$i")
        }
    }
    lvEndMinute.setData(endMinutes)

    // Wheel data is filled above before these calls so the positions have items to land on. Hours
    // are shifted by -7 to match the labels, so a 07:45 start maps to positions 0 and 45.
    lvStartHour.setSelectedItemPosition(timeBean.start.hours - 7, false)
    lvStartMinute.setSelectedItemPosition(timeBean.start.minutes, false)
    lvEndHour.setSelectedItemPosition(timeBean.end.hours - 7, false)
    lvEndMinute.setSelectedItemPosition(timeBean.end.minutes, false)

    // Gravity is set, the content attached, and the attributes copy given full screen width and
    // reassigned before the dialog is shown.
    dialog.window!!.setGravity(Gravity.BOTTOM)
    dialog.setContentView(dialogView)
    dialog.window!!.attributes = dialog.window!!.attributes.apply {
        width = DeviceUtils.getScreenWidthInt(context)
    }
    dialog.show()
    return dialog
}

/**
 * @param needWeekdays 底下是否需要显示星期
 * @param excludedWeeks 排除的星期
 * @param timeBean 初始时间段
 * @param weekdays 初始选中的周
 * @param callback 确认返回监听 返回timeBean已经选择的时间段 和 选择的周字符串
 */
fun dialogChooseTimePeriod(
    context: Context,
    needWeekdays: Boolean,
    excludedWeeks: String,
    timeBean: TimeBean,
    weekdays: String,
    callback: (TimeBean, String) -> Unit
): Dialog {

    // Same structure as dialogChooseTimePeriodShort, but the hour wheels cover the whole day and
    // the wheel position equals the hour with no offset.
    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_choose_times, null)
    val dialog = Dialog(context, R.style.dialogTransparent)
    val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
    val tvCommit = dialogView.findViewById<TextView>(R.id.tv_commit)
    val wsv = dialogView.findViewById<WeekSelectView>(R.id.wsv_week)
        // Excluded weekdays are handed to the week view before the initial selection is applied.
        wsv.setExcludedWeek(excludedWeeks)
        wsv.setmDaySelectListener { }

    // The comma-separated weekdays string becomes the initial selection; needWeekdays is passed
    // along and also decides visibility.
    wsv.setWeek(weekdays.split(",").toTypedArray(), needWeekdays)
    if (!needWeekdays) {
        wsv.visibility = View.GONE
    } else {
        wsv.visibility = View.VISIBLE
    }
    val lvStartHour = dialogView.findViewById<WheelPicker>(R.id.lv_start_hour)
    lvStartHour.isCyclic = false
    val lvStartMinute = dialogView.findViewById<WheelPicker>(R.id.lv_start_minutes)
    lvStartMinute.isCyclic = false
    val lvEndHour = dialogView.findViewById<WheelPicker>(R.id.lv_end_hour)
    lvEndHour.isCyclic = false
    val lvEndMinute = dialogView.findViewById<WheelPicker>(R.id.lv_end_minutes)
    lvEndMinute.isCyclic = false
    // Reference date at today's midnight; the comparisons only overwrite its hour and minute, so
    // both compared dates fall on the same day.
    val todayStart = Date()
    todayStart.hours = 0
    todayStart.minutes = 0
    todayStart.seconds = 0
    tvCancel.setOnClickListener { dialog.dismiss() }
    // Positions are used directly as hours and minutes, so hour position 14 and minute position 5
    // mean 14:05.
    tvCommit.setOnClickListener {
        val selectedWeeks = wsv.getWeekSelect()
        val startHourInt = lvStartHour.currentItemPosition
        val startMinuteInt = lvStartMinute.currentItemPosition
        val endHourInt = lvEndHour.currentItemPosition
        val endMinuteInt = lvEndMinute.currentItemPosition
        // A missing weekday is rejected only when the week row is shown. Identical start and end
        // are refused next, so the window is always at least one minute long.
        if (needWeekdays && selectedWeeks.isEmpty()) {
            StandToastUtil.showNewMsg(context.getString(R.string.please_select_weekday))
            return@setOnClickListener
        }
        if (startHourInt == endHourInt && startMinuteInt == endMinuteInt) {
            StandToastUtil.showNewMsg(context.getString(R.string.play_time_min_1_minutes))
            return@setOnClickListener
        }
        // The returned dates keep timeBean's calendar day, seconds and milliseconds, with only the
        // hour and minute replaced.
        dialog.dismiss()
        val startD = Date(timeBean.start.time)
        startD.hours = startHourInt
        startD.minutes = startMinuteInt
        val endD = Date(timeBean.end.time)
        endD.hours = endHourInt
        endD.minutes = endMinuteInt
        callback(TimeBean(startD, endD), selectedWeeks)
    }
    // If a user scroll moves the end earlier than the start, the start wheels are pulled to the
    // end's positions. For example, a 14:30 start with the end hour moved to 13 gives 14:30 >
    // 13:30, so the start becomes 13:30.
    lvEndHour.setOnItemSelectedListener { picker, data, position, fromUser ->
        if (!fromUser) {
            return@setOnItemSelectedListener
        }
        val startCompare = Date(todayStart.time)
        startCompare.hours = lvStartHour.currentItemPosition
        startCompare.minutes = lvStartMinute.currentItemPosition
        startCompare.seconds = 0
        val endCompare = Date(todayStart.time)
        endCompare.hours = lvEndHour.currentItemPosition
        endCompare.minutes = lvEndMinute.currentItemPosition
        endCompare.seconds = 0
        if (startCompare.after(endCompare)) {
            lvStartHour.setSelectedItemPosition(lvEndHour.currentItemPosition, false)
            lvStartMinute.setSelectedItemPosition(lvEndMinute.currentItemPosition, false)
        }
    }
    // Start wheels push the end wheels forward to match whenever a user scroll puts the start
    // after the end. Programmatic snaps have fromUser false and stop here.
    lvStartHour.setOnItemSelectedListener { picker, data, position, fromUser ->
        if (!fromUser) {
            return@setOnItemSelectedListener
        }
        val startCompare = Date(todayStart.time)
        startCompare.hours = lvStartHour.currentItemPosition
        startCompare.minutes = lvStartMinute.currentItemPosition
        startCompare.seconds = 0
        val endCompare = Date(todayStart.time)
        endCompare.hours = lvEndHour.currentItemPosition
        endCompare.minutes = lvEndMinute.currentItemPosition
        endCompare.seconds = 0
        if (startCompare.after(endCompare)) {
            lvEndHour.setSelectedItemPosition(lvStartHour.currentItemPosition, false)
            lvEndMinute.setSelectedItemPosition(lvStartMinute.currentItemPosition, false)
        }
    }
    lvStartMinute.setOnItemSelectedListener { picker, data, position, fromUser ->
        if (!fromUser) {
            return@setOnItemSelectedListener
        }
        val startCompare = Date(todayStart.time)
        startCompare.hours = lvStartHour.currentItemPosition
        startCompare.minutes = lvStartMinute.currentItemPosition
        startCompare.seconds = 0
        val endCompare = Date(todayStart.time)
        endCompare.hours = lvEndHour.currentItemPosition
        endCompare.minutes = lvEndMinute.currentItemPosition
        endCompare.seconds = 0
        if (startCompare.after(endCompare)) {
            lvEndHour.setSelectedItemPosition(lvStartHour.currentItemPosition, false)
            lvEndMinute.setSelectedItemPosition(lvStartMinute.currentItemPosition, false)
        }
    }


    lvEndMinute.setOnItemSelectedListener { picker, data, position, fromUser ->
        if (!fromUser) {
            return@setOnItemSelectedListener
        }
        val startCompare = Date(todayStart.time)
        startCompare.hours = lvStartHour.currentItemPosition
        startCompare.minutes = lvStartMinute.currentItemPosition
        startCompare.seconds = 0
        val endCompare = Date(todayStart.time)
        endCompare.hours = lvEndHour.currentItemPosition
        endCompare.minutes = lvEndMinute.currentItemPosition
        endCompare.seconds = 0
        if (startCompare.after(endCompare)) {
            lvStartHour.setSelectedItemPosition(lvEndHour.currentItemPosition, false)
            lvStartMinute.setSelectedItemPosition(lvEndMinute.currentItemPosition, false)
        }
    }
    // Hour labels 00 through 23, 24 entries, with position equal to the hour; minute labels below
    // run 00 through 59.
    val hours = ArrayList<String>()
    for (i in 0..24 - 1) {
        if (i < 10) {
            hours.add("0$i")
        } else {
            hours.add("$i")
        }
    }
    lvStartHour.setData(hours)

    val minutes = ArrayList<String>()
    for (i in 0..60 - 1) {
        if (i < 10) {
            minutes.add("0$i")
        } else {
            minutes.add("$i")
        }
    }
    lvStartMinute.setData(minutes)
    val endHours = ArrayList<String>()
    for (i in 0..24 - 1) {
        if (i < 10) {
            endHours.add("0$i")
        } else {
            endHours.add("$i")
        }
    }
    lvEndHour.setData(endHours)
    val endMinutes = ArrayList<String>()
    for (i in 0..60 - 1) {
        if (i < 10) {
            endMinutes.add("0$i")
        } else {
            endMinutes.add("$i")
        }
    }
    lvEndMinute.setData(endMinutes)
    // Initial positions come straight from timeBean's hours and minutes, after the wheel data
    // above exists. The ordering listeners do not run for these programmatic moves.
    lvStartHour.setSelectedItemPosition(timeBean.start.hours, false)
    lvStartMinute.setSelectedItemPosition(timeBean.start.minutes, false)
    lvEndHour.setSelectedItemPosition(timeBean.end.hours, false)
    lvEndMinute.setSelectedItemPosition(timeBean.end.minutes, false)
    // Bottom gravity and full screen width are applied to the window before show(); the dialog is
    // returned so callers can dismiss it later.
    dialog.window!!.setGravity(Gravity.BOTTOM)
    dialog.setContentView(dialogView)
    dialog.window!!.attributes = dialog.window!!.attributes.apply {
        width = DeviceUtils.getScreenWidthInt(context)

    }
    dialog.show()
    return dialog
}
