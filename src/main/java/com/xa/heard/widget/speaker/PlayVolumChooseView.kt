/*
 * Lets the user choose a speaker volume from 0 to 100 on a seek bar, shown under a foldable title
 * row. The volume starts from the stored value, or 65 if reading it throws, and the title shows it
 * as a percentage. Dragging only updates the label. When the touch ends, the value is committed to
 * volum and also persisted to SpeakerShared if savedImmediately is true.
 */
package com.xa.heard.widget.speaker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.R
import com.xa.heard.utils.shared.SpeakerShared

class PlayVolumChooseView : ConstraintLayout {

    /**
     * Read only in onStopTrackingTouch, so neither construction nor setDefault persists anything.
     */
    var savedImmediately = false
    private var isFold = true

    var volum: Int = try {
        SpeakerShared.getVolume()
    } catch (e: Exception) {
        65
    }
        private set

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
        LayoutInflater.from(context).inflate(R.layout.view_speaker_play_volum, this, true)
        initView()
    }

    private fun initView() {
        // isFold starts true, so the first click shows the progress row and switches the icon to
        // icon_unfold.
        findViewById<LinearLayout>(R.id.ll_title_speaker_volum).setOnClickListener {
            isFold = !isFold
            findViewById<LinearLayout>(R.id.ll_progress_play_volum).visibility =
                if (isFold) GONE else VISIBLE
            val drawableId = if (isFold) R.drawable.icon_collapse else R.drawable.icon_unfold
            findViewById<TextView>(R.id.tv_speaker_volum_shown).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, drawableId, 0
            )
            onTitleClickListener.invoke()
        }
        findViewById<TextView>(R.id.tv_speaker_volum_shown).text =
            context.getString(R.string.volume_percentage).replace("*", volum.toString())
        findViewById<IndicatorSeekBar>(R.id.isb_progress_play_volum).setProgress(volum.toFloat())
        // Max is fixed at 100 here, so volum is read as a value out of 100.
        findViewById<IndicatorSeekBar>(R.id.isb_progress_play_volum).setMax(100.toFloat())
        findViewById<IndicatorSeekBar>(R.id.isb_progress_play_volum).setOnSeekChangeListener(object :
            OnSeekChangeListener {
            // Shows the live position while dragging but leaves volum unchanged until the touch
            // ends.
            override fun onSeeking(seekParams: SeekParams) {
                findViewById<TextView>(R.id.tv_speaker_volum_shown).text =
                    context.getString(R.string.volume_percentage)
                        .replace("*", seekParams.progress.toString())
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                if (savedImmediately) {
                    // Persisted before volum is assigned; both use the same final progress.
                    SpeakerShared.setVolume(seekBar.progress)
                }
                volum = seekBar.progress
            }

        })
    }

    /**
     * Unlike a drag, this never writes to SpeakerShared, whatever savedImmediately is.
     */
    fun setDefault(volum: Int) {
        this.volum = volum
        findViewById<IndicatorSeekBar>(R.id.isb_progress_play_volum).setProgress(volum.toFloat())
        findViewById<TextView>(R.id.tv_speaker_volum_shown).text =
            context.getString(R.string.volume_percentage).replace("*", volum.toString())
    }

}
