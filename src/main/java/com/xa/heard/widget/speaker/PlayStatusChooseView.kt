/*
 * A ConstraintLayout that lets the user choose when a push plays: immediately, on a picked day and
 * time, or on chosen weekdays at a repeat time. Construction inflates the layout, reads an
 * optional mode bitmask from XML, wires the listeners and then checks a starting radio button.
 * Every listener, setDefault and invalidateView end in updateTime. updateTime reads the checked
 * button and the pickers into the choose* properties and the title text. Callers read those
 * properties, whose setters are private to the view.
 */
package com.xa.heard.widget.speaker

import android.content.Context
import android.content.res.TypedArray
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

class PlayStatusChooseView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
        : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    companion object {
        /**
         * The modes are bit flags, so they can be OR-ed together; 1 or 2 gives 3, which enables
         * both.
         */
        var MODE_IMMEDIATELY = 1
        var MODE_TIMING = 2
    }

    /**
     * Bitmask of the choices offered; defaults to 3 (both bits) unless the XML mode attribute
     * overrides it.
     */
    private var mode = MODE_IMMEDIATELY or MODE_TIMING
    /**
     * Starts true, but fold is not called during init, so the panel's first visibility comes from
     * the inflated layout.
     */
    private var isFold = true

    /**
     * 0 立即推送
     * 1 自动推送
     */
    var chooseMode = 1
        private set
    /**
     * These defaults are captured when the view is built and are replaced whenever updateTime
     * runs.
     */
    var chooseDay = DateTime.now().toString("yyyy-MM-dd")
        private set
    var chooseWeeks = ""
        private set
    var chooseTimingTime = DateTime.now().toString("HH:mm:ss")
        private set
    var chooseRepeatTime = DateTime.now().toString("HH:mm:ss")
        private set
    /**
     * No-op by default; it runs on every fold and every radio change.
     */
    var onTitleClickListener = {}

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Attaching to this as root is what lets the later findViewById calls find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_leaving_play_status, this, true)

        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayTimeChooseView, defStyle, 0)

            if (typedArray.hasValue(R.styleable.PlayTimeChooseView_mode)) {
                mode = typedArray.getInt(R.styleable.PlayTimeChooseView_mode, mode)
            }

            typedArray.recycle()
        }

        // The listeners are wired before invalidateView checks a radio button, so that check
        // already passes through the change listener.
        initView()
        invalidateView()
    }

    fun fold(isFold: Boolean = true) {
        this.isFold = isFold
        // Shows or hides the picker panel, swaps the arrow icon to match, then notifies
        // onTitleClickListener.
        findViewById<ConstraintLayout>(R.id.cl_select_play_time).visibility = if (isFold) View.GONE else View.VISIBLE
        val drawable = if (isFold) R.drawable.icon_collapse else R.drawable.icon_unfold
        findViewById<TextView>(R.id.tv_time_selected).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
        onTitleClickListener()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.ll_title_select_play_time).setOnClickListener {
            fold(!isFold)
        }

        findViewById<RadioGroup>(R.id.rg_time_of_speaker_push).setOnCheckedChangeListener { group, checkedId ->
            onTitleClickListener()
            updateTimeWidget()
            updateTime()
        }

        // The parsed day is midnight, so isAfterNow holds only for days after today. For today,
        // the wheel keeps its hour and minute but gets the current hour and minute as its second
        // pair; a later day gets 0, 0.
        findViewById<DaySelectView>(R.id.dsv_timing_mode_date).setDaySelectListener { views ->
            val dateSelect = DateTime.parse(findViewById<DaySelectView>(R.id.dsv_timing_mode_date).daySelect,
                    DateTimeFormat.forPattern("yyyy-MM-dd"))
            val now = DateTime.now()

            val dateBaseNow = findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).date

            if (dateSelect.isAfterNow) {
                findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).setFirstAndDataAfter(dateBaseNow[0], dateBaseNow[1], 0, 0)
            } else {
                findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).setFirstAndDataAfter(dateBaseNow[0], dateBaseNow[1], now.hourOfDay, now.minuteOfHour)
            }
            updateTime()
        }

        findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).setOnSelectListener { hour, minute, second ->
            updateTime()
        }

        findViewById<WeekSelectView>(R.id.wsv_repeat_mode_week).setmDaySelectListener { views -> updateTime() }

        findViewById<WheelTimeSelectView>(R.id.wtsv_repeat_mode_time).setOnSelectListener { hour, minute, second -> updateTime() }

    }

    @JvmOverloads
    fun setDefault(mode: Int,
                   weeks: String = "",
                   date: DateTime = DateTime.now(),
                   hour: Int = DateTime.now().hourOfDay,
                   minute: Int = DateTime.now().minuteOfHour) {
        when (mode) {
            1 -> {
                findViewById<RadioButton>(R.id.rb_timing_play).isChecked = true
                findViewById<DaySelectView>(R.id.dsv_timing_mode_date).setDate(date.millis)
                // Truncating to midnight means a date of tomorrow at 09:30 counts as after now,
                // giving the wheel 0, 0 as its second pair.
                val dateSelect = date.withMillisOfDay(0)
                val now = DateTime.now()

                if (dateSelect.isAfterNow) {
                    findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).setFirstAndDataAfter(hour, minute, 0, 0)
                } else {
                    findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).setFirstAndDataAfter(hour, minute, now.hourOfDay, now.minuteOfHour)
                }


            }
            2 -> {
                // weeks is comma-separated; an empty string splits into one empty element, not an
                // empty array.
                findViewById<WeekSelectView>(R.id.wsv_repeat_mode_week).setWeek(weeks.split(",").toTypedArray())
                findViewById<WheelTimeSelectView>(R.id.wtsv_repeat_mode_time).setFirstAndDataAfter(hour, minute, 0, 0)
            }
            else -> findViewById<RadioButton>(R.id.rb_immediately_play).isChecked = true
        }

        updateTime()
    }

    private fun invalidateView() {
        // Infix and binds tighter than ==, so this is (mode and 1) == 1. With mode 2, only timing
        // is enabled and its button gets checked.
        val immedatelyCanChoose = mode and MODE_IMMEDIATELY == MODE_IMMEDIATELY
        val timingCanChoose = mode and MODE_TIMING == MODE_TIMING

        if (immedatelyCanChoose) {
            findViewById<RadioButton>(R.id.rb_immediately_play).isChecked = true
        } else if (timingCanChoose) {
            findViewById<RadioButton>(R.id.rb_timing_play).isChecked = true
        }

        updateTime()
    }

    private fun updateTimeWidget() {
        val now = DateTime.now()
        // Comparing zero-padded yyyy-MM-dd strings orders them the same way as the dates.
        val laterDay = findViewById<DaySelectView>(R.id.dsv_timing_mode_date).daySelect > now.toString("yyyy-MM-dd")
        // Each radio change resets both wheels to the current time. The timing wheel may not go
        // earlier than now unless the kept day is a later day, while the repeat wheel has no lower
        // bound (0, 0).
        findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).setFirstAndDataAfter(now.hourOfDay, now.minuteOfHour, if (laterDay) 0 else now.hourOfDay, if (laterDay) 0 else now.minuteOfHour)
        findViewById<WheelTimeSelectView>(R.id.wtsv_repeat_mode_time).setFirstAndDataAfter(now.hourOfDay, now.minuteOfHour, 0, 0)
    }

    private fun updateTime() {
        val text: String
        // Immediate gives chooseMode 0, timing gives 1, and with neither checked it falls back to
        // 0 and resets the day to today.
        if (findViewById<RadioButton>(R.id.rb_immediately_play).isChecked) {
            chooseMode = 0
            text = context.getString(R.string.btn_push_immedate)
        } else if (findViewById<RadioButton>(R.id.rb_timing_play).isChecked) {
            chooseMode = 1
            chooseDay = findViewById<DaySelectView>(R.id.dsv_timing_mode_date).daySelect
            val date = findViewById<WheelTimeSelectView>(R.id.wtsv_timing_mode_time).date
            // The code treats date[0] as hours and date[1] as minutes; 8 and 30 give
            // (8*60+30)*60*1000 = 30600000 ms for TimeUtils.longToTime.
            chooseTimingTime = TimeUtils.longToTime((date[0] * 60 + date[1]) * 60 * 1000L)
            text = context.getString(R.string.leaving_status_auto_push)
        } else {
            chooseMode = 0
            chooseDay = DateTime.now().toString("yyyy-MM-dd")
            text = context.getString(R.string.btn_push_immedate)
        }
        // The week picker and the repeat wheel are reported whichever button is checked.
        chooseWeeks = findViewById<WeekSelectView>(R.id.wsv_repeat_mode_week).getWeekSelect()
        val repeatDate = findViewById<WheelTimeSelectView>(R.id.wtsv_repeat_mode_time).date
        chooseRepeatTime = TimeUtils.longToTime((repeatDate[0] * 60 + repeatDate[1]) * 60 * 1000L)

        // The title shows only a mode label, not the chosen day or time.
        findViewById<TextView>(R.id.tv_time_selected).text = text
    }

}
