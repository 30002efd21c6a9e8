/*
 * Jumps the chat record list straight to its last message, without animation, using the activity's
 * current chatMsgs size.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R

private class ScrollChatToEndAction(private val activity: SpeakerChatActivity):Function0<Unit> {
    override fun invoke() {
        activity.findViewById<RecyclerView>(R.id.rv_speaker_chat_record).scrollToPosition(activity.chatMsgs.size - 1)
    }
}
