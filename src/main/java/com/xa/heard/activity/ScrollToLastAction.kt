/*
 * Smoothly scrolls the chat record list to the adapter's last message; PlayItemHandler schedules
 * it after a delay when the played row is the last one.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.adapter.SpeakerChatAdapter

class ScrollToLastAction(private val activity: SpeakerChatActivity, private val adapter: SpeakerChatAdapter):Function0<Unit> {
    override fun invoke() {
        activity.findViewById<RecyclerView>(R.id.rv_speaker_chat_record).smoothScrollToPosition(adapter.chatMsgs.size - 1)
    }
}
