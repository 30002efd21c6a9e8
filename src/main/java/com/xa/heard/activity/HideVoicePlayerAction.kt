/*
 * Hides the activity's voice player view when invoked; RecordFinishedHandler runs it through
 * delayExecute after a recording finishes.
 */
package com.xa.heard.activity

import com.xa.heard.R
import com.xa.heard.widget.media.VoicePlayView

class HideVoicePlayerAction(private val activity: SpeakerChatActivity):Function0<Unit> {
    override  fun invoke() {
        activity.findViewById<VoicePlayView>(R.id.vpv_voice_player).hide()
    }
}
