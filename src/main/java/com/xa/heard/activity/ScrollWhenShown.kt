/*
 * Jumps the chat list to its last message only when the captured show flag is true; otherwise
 * invoking it does nothing.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R

private class ScrollWhenShown(private val show: Boolean, private val activity: SpeakerChatActivity):Function0<Unit> {
    override fun invoke() {
        if (show) {
            activity.findViewById<RecyclerView>(R.id.rv_speaker_chat_record).scrollToPosition(activity.chatMsgs.size - 1)
        }
    }
}
