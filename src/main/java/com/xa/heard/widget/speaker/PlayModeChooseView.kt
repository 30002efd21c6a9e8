/*
 * A collapsible picker for a speaker's play mode: a title row showing the current mode above a
 * radio group of order, random, single loop and all loop buttons. The showItems bitmask, from the
 * XML attribute or from code, decides which buttons are visible, and each change re-runs
 * invalidateView, which checks the first visible mode and resets chooseOrder. Every checked-button
 * change, from the user or from code, maps the button id to a mode code in chooseOrder and
 * rewrites the title text. Tapping the title toggles fold, which shows or hides the group, swaps
 * the arrow icon and calls onTitleClickListener.
 */
package com.xa.heard.widget.speaker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.xa.heard.R
import com.xa.heard.utils.shared.SpeakerShared

class PlayModeChooseView : ConstraintLayout {
    companion object {
        /**
         * Single-bit flags combined with or into showItems; for example MODE_ORDER or
         * MODE_ALL_LOOP gives 0b101, which shows only the order and all-loop buttons.
         */
        var MODE_ORDER = 0b1
        var MODE_RARANDOM = 0b10
        var MODE_ALL_LOOP = 0b100
        var MODE_SINGLE_LOOP = 0b1000
    }

    //type 选择的播放循环类型，0 顺序播放，1 随机播放，2 单曲循环，3 全部循环
    var chooseOrder: Int = 0
        private set
    var showItems = MODE_ORDER.or(MODE_RARANDOM)//const_value minimum=1 maximum=0b1111 default=MODE_ORDER.or(MODE_RARANDOM)
        set(value) {
            // Accepts masks from 1 to 0b1111; anything else, such as 0 or 0b10000, falls back to
            // 0b11 (order plus random), and the view is refreshed at once.
            field = if (value in MODE_ORDER..MODE_ORDER.or(MODE_RARANDOM).or(MODE_ALL_LOOP).or(MODE_SINGLE_LOOP)) value else MODE_ORDER.or(MODE_RARANDOM)
            invalidateView()
        }
    private var isFold = true
    var onTitleClickListener: () -> Unit = {}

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

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Inflation has to come first because the showItems setter below calls invalidateView,
        // which looks up the inflated buttons.
        LayoutInflater.from(context).inflate(R.layout.view_speaker_play_mode, this, true)
        // Load attributes
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs, R.styleable.PlayModeChooseView, defStyle, 0
            )
            // Index 0 is the first attribute of the PlayModeChooseView styleable; without it the
            // default mask of order plus random stays.
            if (array.hasValue(0)) {
                showItems =
                    array.getInt(0, showItems)
            }
            array.recycle()
        }
        initView()
        // Runs after initView, so the check-change listener is attached and follows the automatic
        // selection made here.
        invalidateView()
    }

    fun fold(isFold: Boolean = true) {
        this.isFold = isFold
        findViewById<RadioGroup>(R.id.rg_mode_of_speaker_push).isVisible = !isFold
        val drawable = if (isFold) R.drawable.icon_collapse else R.drawable.icon_unfold
        findViewById<TextView>(R.id.tv_mode_selected).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            drawable,
            0
        )
        // Fires on every call, both from a title tap and from code.
        onTitleClickListener.invoke()
    }

    private fun initView() {
        val rgModeOfSpeakerPush = findViewById<RadioGroup>(R.id.rg_mode_of_speaker_push)
        findViewById<LinearLayout>(R.id.ll_title_select_play_mode).setOnClickListener {
            fold(!isFold)
        }
        // chooseOrder may already have been set by the attribute-driven invalidateView, so the
        // matching button is checked again here.
        when (chooseOrder) {
            0 -> {
                findViewById<RadioButton>(R.id.rb_order_play).isChecked = true
            }

            1 -> {
                findViewById<RadioButton>(R.id.rb_random_play).isChecked = true
            }

            2 -> {
                findViewById<RadioButton>(R.id.rb_single_loop_play).isChecked = true
            }

            3 -> {
                findViewById<RadioButton>(R.id.rb_all_loop_play).isChecked = true
            }

            else -> {
                findViewById<RadioButton>(R.id.rb_order_play).isChecked = true
            }
        }
        rgModeOfSpeakerPush.setOnCheckedChangeListener { group, checkedId ->
            chooseOrder = when (checkedId) {
                R.id.rb_order_play -> 0
                R.id.rb_random_play -> 1
                R.id.rb_single_loop_play -> 2
                R.id.rb_all_loop_play -> 3
                else -> SpeakerShared.getLoop()
            }
            updatePlayTimesShown()
        }
    }

    /**
     * Checking a button also fires the group listener, which writes the same code back. For a mode
     * outside 0..3 the order button is checked and the title shows the order text, but chooseOrder
     * keeps the raw value.
     */
    fun setDefault(mode: Int) {
        chooseOrder = mode
        when (chooseOrder) {
            0 -> {
                findViewById<RadioButton>(R.id.rb_order_play).isChecked = true
            }

            1 -> {
                findViewById<RadioButton>(R.id.rb_random_play).isChecked = true
            }

            2 -> {
                findViewById<RadioButton>(R.id.rb_single_loop_play).isChecked = true
            }

            3 -> {
                findViewById<RadioButton>(R.id.rb_all_loop_play).isChecked = true
            }

            else -> {
                findViewById<RadioButton>(R.id.rb_order_play).isChecked = true
            }
        }
        updatePlayTimesShown()
    }

    private fun updatePlayTimesShown() {
        // Uses the same mode codes as the listener, so 2 shows the single-loop text and 3 the
        // all-loop text.
        val mode: String = when (chooseOrder) {
            0 -> context.getString(R.string.audio_play_order)
            1 -> context.getString(R.string.audio_play_random)
            2 -> context.getString(R.string.audio_play_loop_single)
            3 -> context.getString(R.string.audio_play_cycle_all)
            else -> context.getString(R.string.audio_play_order)
        }
        findViewById<TextView>(R.id.tv_mode_selected).text = mode
    }

    private fun invalidateView() {
        val modeOrderShow = showItems.and(MODE_ORDER) == MODE_ORDER
        val modeRandomShow = showItems.and(MODE_RARANDOM) == MODE_RARANDOM
        val modeAllLoopShow = showItems.and(MODE_ALL_LOOP) == MODE_ALL_LOOP
        val modeSingleShow = showItems.and(MODE_SINGLE_LOOP) == MODE_SINGLE_LOOP
        findViewById<RadioButton>(R.id.rb_order_play).isVisible = modeOrderShow
        findViewById<RadioButton>(R.id.rb_random_play).isVisible = modeRandomShow
        findViewById<RadioButton>(R.id.rb_all_loop_play).isVisible = modeAllLoopShow
        findViewById<RadioButton>(R.id.rb_single_loop_play).isVisible = modeSingleShow
        // The first visible mode wins, in the order order, random, all loop, single loop; for
        // example showItems 0b1100 checks the all-loop button and sets chooseOrder to 3.
        chooseOrder = if (modeOrderShow) {
            findViewById<RadioButton>(R.id.rb_order_play).isChecked = true
            0
        } else if (modeRandomShow) {
            findViewById<RadioButton>(R.id.rb_random_play).isChecked = true
            1
        } else if (modeAllLoopShow) {
            findViewById<RadioButton>(R.id.rb_all_loop_play).isChecked = true
            3
        } else if (modeSingleShow) {
            findViewById<RadioButton>(R.id.rb_single_loop_play).isChecked = true
            2
        } else {
            findViewById<RadioButton>(R.id.rb_order_play).isChecked = true
            0
        }
        updatePlayTimesShown()
    }
}
