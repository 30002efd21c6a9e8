/*
 * Lets the user pick how many times the speaker plays, using a foldable title row above a radio
 * group. The count starts from the stored loop value, or 1 if reading it throws, and is shown in
 * both the radio buttons and the title text. A radio click or setDefault can change it, and each
 * change goes through updatePlayTimesShown. That method writes the value back to SpeakerShared
 * when savedImmediately is true.
 */
package com.xa.heard.widget.speaker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xa.heard.R
import com.xa.heard.utils.shared.SpeakerShared
import com.xa.heard.widget.RadioGroup

class PlayTimesChooseView : ConstraintLayout {

    /**
     * Still false while the constructor runs initView, so the initial display never writes to
     * SpeakerShared.
     */
    var savedImmediately = false
    private var isFold = true

    /**
     * The three buttons stand for stored values 0, 2 and 3; the fallback 1 matches none of them.
     */
    var times: Int = try {
        SpeakerShared.getLoop()
    } catch (e: Exception) {
        1
    }
        private set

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
        LayoutInflater.from(context).inflate(R.layout.view_speaker_play_times, this, true)
        initView()
    }

    /**
     * Invoked after each fold toggle, once the group visibility and the icon have been updated.
     */
    var onTitleClickListener: () -> Unit = {}
    private fun initView() {
        findViewById<LinearLayout>(R.id.ll_title_speaker_times).setOnClickListener {
            // isFold starts true, so the first click shows the radio group and switches the icon
            // to icon_unfold.
            isFold = !isFold
            findViewById<RadioGroup>(R.id.rg_num_speaker_play_times).visibility =
                if (isFold) GONE else VISIBLE
            val drawableId = if (isFold) R.drawable.icon_collapse else R.drawable.icon_unfold
            findViewById<TextView>(R.id.tv_speaker_play_times).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, drawableId, 0
            )
            onTitleClickListener.invoke()
        }
        // This runs before the change listener is attached, so it does not reassign times; any
        // other value leaves the buttons as the layout inflated them.
        when (times) {
            0 -> findViewById<RadioButton>(R.id.rb_play_times_1).isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb_play_times_2).isChecked = true
            3 -> findViewById<RadioButton>(R.id.rb_play_times_3).isChecked = true
        }
        updatePlayTimesShown()
        // Button ids map to stored values 0, 2 and 3; an unrecognised id falls back to the stored
        // loop value.
        findViewById<RadioGroup>(R.id.rg_num_speaker_play_times).setOnCheckedChangeListener { _, checkedId ->
            times = when (checkedId) {
                R.id.rb_play_times_1 -> 0
                R.id.rb_play_times_2 -> 2
                R.id.rb_play_times_3 -> 3
                else -> SpeakerShared.getLoop()
            }
            updatePlayTimesShown()
        }
    }

    /**
     * Values other than 0, 2 or 3 still change times and the label, but keep the current button
     * selection.
     */
    fun setDefault(times: Int) {
        this.times = times
        when (times) {
            0 -> findViewById<RadioButton>(R.id.rb_play_times_1).isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb_play_times_2).isChecked = true
            3 -> findViewById<RadioButton>(R.id.rb_play_times_3).isChecked = true
        }
        updatePlayTimesShown()
    }

    private fun updatePlayTimesShown() {
        // A loop value of 0 is shown as a single play
        val timesShown = when (times) {
            2 -> 2
            3 -> 3
            else -> 1
        }
        // For times 0, the "*" in play_times_at becomes "1".
        findViewById<TextView>(R.id.tv_speaker_play_times).text =
            context.getString(R.string.play_times_at).replace("*", timesShown.toString())
        if (savedImmediately) {
            SpeakerShared.setLoop(times)
        }
    }

}
