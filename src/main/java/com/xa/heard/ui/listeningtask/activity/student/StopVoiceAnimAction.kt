/*
 * Stops the voice icon's animation and enables the voice layout again, so it can be tapped again;
 * the activity must contain both views.
 */
package com.xa.heard.ui.listeningtask.activity.student

import android.app.Activity
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xa.heard.R
import com.xa.heard.extension.stopAnim

internal class StopVoiceAnimAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
        activity.findViewById<ConstraintLayout>(R.id.layout_voice).isEnabled = true
    }
}
