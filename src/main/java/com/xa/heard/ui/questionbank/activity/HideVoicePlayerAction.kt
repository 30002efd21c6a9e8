/*
 * Hides the activity's voice player view when run; PushRecordedVoiceHandler schedules it with a
 * delay.
 */
package com.xa.heard.ui.questionbank.activity

import com.xa.heard.R
import com.xa.heard.widget.media.VoicePlayView

internal class HideVoicePlayerAction(private val activity: PushMessageActivity) : () -> Unit{
    override fun invoke() = activity.findViewById<VoicePlayView>(R.id.vpv_voice_player).hide()
}
