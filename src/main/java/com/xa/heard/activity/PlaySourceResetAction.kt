/*
 * Sets a chat message's playSource back to 0 and redraws its row; PlayItemHandler gives it to the
 * voice player when playback starts.
 */
package com.xa.heard.activity

import com.xa.heard.adapter.SpeakerChatAdapter
import com.xa.heard.model.network.PushMessage

class PlaySourceResetAction(private val msg: PushMessage, private val adapter: SpeakerChatAdapter, private val position: Int):Function0<Unit> {
    override fun invoke() {
        msg.playSource = 0
        adapter.notifyItemChanged(position)
    }
}
