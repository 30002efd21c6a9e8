/*
 * A custom ConstraintLayout that lets the user pick when a speaker push plays: immediately, on a
 * chosen day and time, or on chosen weekdays at a time. It inflates its layout and reads an
 * optional bitmask attribute that hides some of the modes. It then wires the radio group, day
 * picker, week picker and both time wheels so that each change ends in updateTime. updateTime
 * writes chooseMode, chooseDay, chooseWeeks and the two time strings that callers read, and sets
 * the title text. setDefault presets a choice, and fold opens or closes the picker panel.
 */
package com.xa.heard.widget.speaker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xa.heard.R
import com.xa.heard.utils.TimeUtils
import com.xa.heard.widget.DaySelectView
import com.xa.heard.widget.WeekSelectView
import com.xa.heard.widget.wheelview.WheelTimeSelectView

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PlayTimeChooseView : ConstraintLayout {


    /**
     * Bitmask of the modes offered, built from the companion flags; the default 1|2|4 = 7 offers
     * all three.
     */
    private var mode: Int = MODE_IMMEDIATELY or MODE_TIMING or MODE_REPEAT

    /**
     * Called after every fold and after every radio selection change, so the host can react to the
     * view's size or content changing.
     */
    var onTitleClickListener: () -> Unit = {}

    private var isFold = true

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Attributes are read before initView and invalidateView so that the mode mask decides which
     * buttons show and which one starts checked.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Attaching to this is what makes the later findViewById lookups succeed.
        LayoutInflater.from(context).inflate(R.layout.view_speaker_play_time, this, true)
        // Load attributes
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.PlayTimeChooseView, defStyle, 0
            )
            // Index 0 of the PlayTimeChooseView styleable; when it is absent, the all-modes
            // default stays.
            if (a.hasValue(0)) {
                mode = a.getInt(0, mode)
            }
            a.recycle()
        }
        initView()
        invalidateView()
    }

    /**
     * Shows or hides the picker panel, swaps the title's end drawable to match, then notifies
     * onTitleClickListener, including when called from code.
     */
    fun fold(isFold: Boolean = true) {
        this.isFold = isFold
        findViewById<ConstraintLayout>(R.id.cl_select_play_time).visibility =
            if (isFold) View.GONE else View.VISIBLE
        val drawableRes = if (isFold) {
            R.drawable.icon_collapse
        } else {
            R.drawable.icon_unfold
        }
        findViewById<TextView>(R.id.tv_time_selected).setCompoundDrawablesWithIntrinsicBounds(
            0, 0, drawableRes, 0
        )
        onTitleClickListener.invoke()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.ll_title_select_play_time)
            .setOnClickListener {
                // Each title tap inverts the folded state.
                fold(!isFold)
            }

        findViewById<RadioGroup>(R.id.rg_time_of_speaker_push)
            .setOnCheckedChangeListener { group, _ ->
                if (group == findViewById<RadioGroup>(R.id.rg_time_of_speaker_push)) {
                    // Only the sub-panel of the checked mode stays visible; immediate play has no
                    // sub-panel.
                    findViewById<LinearLayout>(R.id.ll_timing_mode).visibility =
                        if (findViewById<RadioButton>(R.id.rb_timing_play).isChecked) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    findViewById<LinearLayout>(R.id.ll_repet_mode).visibility =
                        if (findViewById<RadioButton>(R.id.rb_repeat_play).isChecked) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                // Order matters: updateTimeWidget resets both wheels to the current time before
                // updateTime reads them, so any mode switch discards earlier wheel choices.
                onTitleClickListener()
                updateTimeWidget()
                updateTime()
            }
        findViewById<DaySelectView>(R.id.dsv_timing_mode_date).setDaySelectListener {
            // DaySelectView must report yyyy-MM-dd, or Joda's parse throws; the parsed value is
            // midnight of the chosen day.
            val selectDate = DateTime.parse(
                findViewById<DaySelectView>(R.id.dsv_timing_mode_date).daySelect,
                DateTimeFormat.forPattern("yyyy-MM-dd")
            )
            val now = DateTime.now()
            val timingTimes =
                findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).date
            // Midnight is after now only for a later day, e.g. tomorrow allows times from 00:00,
            // while today at 14:30 allows times from 14:30. The wheel keeps its current hour and
            // minute as the selection.
            if (selectDate.isAfterNow) {
                findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time)
                    .setFirstAndDataAfter(
                        timingTimes[0],
                        timingTimes[1],
                        0, 0
                    )
            } else {
                findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time)
                    .setFirstAndDataAfter(
                        timingTimes[0],
                        timingTimes[1],
                        now.hourOfDay,
                        now.minuteOfHour
                    )
            }
            updateTime()
        }
        findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).setOnSelectListener { h, m, s ->
            updateTime()
        }
        findViewById<WeekSelectView>(R.id.wsv_repeat_mode_week).setmDaySelectListener {
            updateTime()
        }
        findViewById<WheelTimeSelectView>(R.id.wtsv_repeat_mode_time).setOnSelectListener { _, _, _ ->
            updateTime()
        }
    }


    /**
     * 设置时间默认值
     */
    @JvmOverloads
    fun setDefault(
        mode: Int,
        weeks: String = "",
        date: DateTime = DateTime.now(),
        hour: Int = DateTime.now().hourOfDay,
        minute: Int = DateTime.now().minuteOfHour
    ) {
        // Here 1 means timed and 2 means repeat, the same numbers as chooseMode, not the bitmask
        // flags, where MODE_TIMING is 2.
        when (mode) {
            1 -> {
                // Checking the button fires the group listener, which resets the wheels to now;
                // the wheel is set after it so the preset hour and minute survive.
                findViewById<RadioButton>(R.id.rb_timing_play).isChecked = true
                findViewById<DaySelectView>(R.id.dsv_timing_mode_date).setDate(date.millis)
                // Truncated to midnight so the later-day test below matches the one in the day
                // listener.
                val selectDate =
                    date.withMillisOfDay(0)
                val now = DateTime.now()

                if (selectDate.isAfterNow) {
                    findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time)
                        .setFirstAndDataAfter(
                            hour,
                            minute,
                            0, 0
                        )
                } else {
                    findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time)
                        .setFirstAndDataAfter(
                            hour,
                            minute,
                            now.hourOfDay,
                            now.minuteOfHour
                        )
                }
            }
            2 -> {
                findViewById<RadioButton>(R.id.rb_repeat_play).isChecked = true
                // Weekdays arrive comma-separated; an empty string splits into one empty element,
                // not an empty array.
                findViewById<WeekSelectView>(R.id.wsv_repeat_mode_week).setWeek(
                    weeks.split(",").toTypedArray()
                )
                findViewById<WheelTimeSelectView>(R.id.wtsv_repeat_mode_time).setFirstAndDataAfter(
                    hour, minute, 0, 0
                )
            }
            else -> {
                findViewById<RadioButton>(R.id.rb_immediately_play).isChecked = true
            }
        }
        // Recomputes the public fields from the widgets just preset.
        updateTime()
    }


    /**
     * 0 = immediate, 1 = timed, 2 = repeat; only updateTime writes the choose fields.
     */
    var chooseMode = 1
        private set

    /**
     * Formatted yyyy-MM-dd; it holds the creation day until a timed choice or the fallback branch
     * overwrites it.
     */
    var chooseDay: String = DateTime.now().toString("yyyy-MM-dd")
        private set

    var chooseWeeks: String = ""
        private set

    /**
     * HH:mm:ss at construction until updateTime formats the wheel value.
     */
    var chooseTimingTime: String = DateTime.now().toString("HH:mm:ss")
        private set

    var chooseRepeatTime: String = DateTime.now().toString("HH:mm:ss")
        private set

    private fun invalidateView() {
        // Each flag is tested by masking, e.g. mode 6 (timing|repeat) hides immediate play.
        val immediatelyEnable = (mode and MODE_IMMEDIATELY) == MODE_IMMEDIATELY
        val timingEnable = (mode and MODE_TIMING) == MODE_TIMING
        val repetEnable = (mode and MODE_REPEAT) == MODE_REPEAT

        findViewById<RadioButton>(R.id.rb_immediately_play).visibility =
            if (immediatelyEnable) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rb_timing_play).visibility =
            if (timingEnable) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rb_repeat_play).visibility =
            if (repetEnable) View.VISIBLE else View.GONE

        // The first enabled mode in the order immediate, timing, repeat becomes checked; with a
        // mask of 0 nothing is checked.
        when {
            immediatelyEnable -> {
                findViewById<RadioButton>(R.id.rb_immediately_play).isChecked = true
            }
            timingEnable -> {
                findViewById<RadioButton>(R.id.rb_timing_play).isChecked = true
            }
            repetEnable -> {
                findViewById<RadioButton>(R.id.rb_repeat_play).isChecked = true
            }
            else -> {
            }
        }
        updateTimeWidget()
        updateTime()
    }

    /**
     * Both wheels are reset to the current time: the timing wheel cannot go below now unless the
     * kept day is a later day, the repeat wheel allows the whole day from 00:00.
     */
    private fun updateTimeWidget() {
        val now = DateTime.now()
        // Compared as text: zero-padded, fixed-width year-month-day strings sort in calendar
        // order, so a later day compares greater.
        val laterDay = findViewById<DaySelectView>(R.id.dsv_timing_mode_date).daySelect >
                now.toString("yyyy-MM-dd")
        findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time)
            .setFirstAndDataAfter(
                now.hourOfDay,
                now.minuteOfHour,
                if (laterDay) 0 else now.hourOfDay,
                if (laterDay) 0 else now.minuteOfHour
            )
        // The repeat wheel has no day, so its lower bound is always 00:00.
        findViewById<WheelTimeSelectView>(R.id.wtsv_repeat_mode_time)
            .setFirstAndDataAfter(
                now.hourOfDay,
                now.minuteOfHour,
                0,
                0
            )
    }

    /**
     * Derives the summary from whichever radio button is checked and records the matching mode,
     * day or weekdays, and time.
     */
    private fun updateTime() {
        val showText = when {
            findViewById<RadioButton>(R.id.rb_immediately_play).isChecked -> {
                chooseMode = 0
                context.getString(R.string.btn_push_immedate)
            }
            findViewById<RadioButton>(R.id.rb_timing_play).isChecked -> {
                chooseMode = 1
                chooseDay =
                    findViewById<DaySelectView>(R.id.dsv_timing_mode_date).daySelect
                val dayText = findViewById<DaySelectView>(R.id.dsv_timing_mode_date).dayText
                val date =
                    findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).date
                // Only hour and minute are used; for example 14 and 30 give (14*60+30)*60*1000 =
                // 52,200,000 ms, which TimeUtils.longToTime formats.
                val ms = (date[0] * 60 + date[1]) * 60 * 1000L
                chooseTimingTime = TimeUtils.longToTime(ms)
                "$dayText $chooseTimingTime"
            }
            findViewById<RadioButton>(R.id.rb_repeat_play).isChecked -> {
                chooseMode = 2
                chooseWeeks =
                    findViewById<WeekSelectView>(R.id.wsv_repeat_mode_week).getWeekSelect()
                // The weekday codes go into chooseWeeks, and the readable text is used only for
                // display.
                val weekText = findViewById<WeekSelectView>(R.id.wsv_repeat_mode_week).getWeekText()
                val date =
                    findViewById<WheelTimeSelectView>(R.id.wtsv_repeat_mode_time).date
                val ms = (date[0] * 60 + date[1]) * 60 * 1000L
                chooseRepeatTime = TimeUtils.longToTime(ms)
                "$weekText $chooseRepeatTime"
            }
            else -> {
                // Reached when no button is checked, e.g. with an all-zero mode mask; it reports
                // immediate play for today.
                chooseMode = 0
                chooseDay = DateTime.now().toString("yyyy-MM-dd")
                context.getString(R.string.instant_play)
            }
        }
        findViewById<TextView>(R.id.tv_time_selected).text = showText
    }

    companion object {
        /**
         * Single-bit flags 1, 2 and 4, combined with or into mode and tested with and.
         */
        var MODE_IMMEDIATELY = 1 shl 0
        var MODE_TIMING = 1 shl 1
        var MODE_REPEAT = 1 shl 2
    }
}
