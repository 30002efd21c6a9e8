/*
 * A centered XPopup popup that shows an upload title, a progress bar from 0 to 100, a percent
 * label and a speed label. Views are bound in initPopupContent, so setProgress and updateProgress
 * may only be called after the popup content is built, or the lateinit fields throw. Only title
 * can be set earlier.
 */
package com.xa.heard.widget.dialog

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.xa.heard.R
import java.math.BigDecimal
import java.math.RoundingMode

class ProgressPopupView(ctx: Context) : CenterPopupView(ctx) {

    private lateinit var tv_title: TextView
    /**
     * Renames the JVM setter so it does not clash with the explicit setTitle(String) below.
     */
    @set:JvmName("changeTitle")
    var title = ""
        set(value) {
            field = value
            // A value set before the popup content is built is applied to the label in initPopupContent.
            if (::tv_title.isInitialized) tv_title.text = value
        }
        get() {
            return if (::tv_title.isInitialized) tv_title.text.toString() else field
        }

    private lateinit var pb_progress: ProgressBar
    private lateinit var tv_speed: TextView
    private lateinit var tv_progress: TextView

    override fun initPopupContent() {
        super.initPopupContent()
        // Read before tv_title is bound, so this returns the backing field holding any title set
        // earlier.
        val pendingTitle = title
        tv_title = findViewById(R.id.tv_upload_title)
        if (pendingTitle.isNotEmpty()) tv_title.text = pendingTitle
        pb_progress = findViewById(R.id.pb_upload)
        tv_speed = findViewById(R.id.tv_upload_speed)
        tv_progress = findViewById(R.id.tv_upload_progress)
        pb_progress.max = 100
        pb_progress.progress = 0
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_upload_progress
    }

    fun setTitle(title: String) { this.title = title }

    /** The progress in percent, without a speed. */
    fun setProgress(progress: Int) {
        pb_progress.progress = progress
        tv_progress.text = "$progress%"
    }

    fun updateProgress(speed: Long, progress: Long) {
        // progress is a percent matching the bar's max of 100, and the same number is shown with a
        // "%" sign.
        pb_progress.progress = progress.toInt()
        // speed is taken as K/s. Branches are tried in order, so shared bounds fall to the lower
        // unit: 1024 gives "1024 K/s", 1536 gives "1.50 M/s", and 1048576 gives "1024.00 M/s".
        val speedString = when (speed) {
            in 0..1024 -> "$speed K/s"
            in 1024..(1024 * 1024) ->
                BigDecimal("${speed / 1024.0}").setScale(2, RoundingMode.HALF_DOWN).toString() + " M/s"
            in (1024 * 1024)..(1024 * 1024 * 1024) ->
                BigDecimal("${speed / 1024.0 / 1024.0}").setScale(2, RoundingMode.HALF_DOWN).toString() + " G/s"
            else -> {
                // Only speeds below zero or above 1024 cubed reach here; negative speeds are shown
                // as 0.
                if (speed > 0) {
                    "$speed K/s"
                } else {
                    "0 K/s"
                }
            }
        }
        tv_speed.text = speedString
        tv_progress.text = "$progress%"
        this.invalidate()
    }

}
