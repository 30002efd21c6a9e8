/*
 * Smoothly scrolls the chat record list to its last message. The empty check stops it from
 * targeting index −1 when there are no messages.
 */
package com.xa.heard.ui.questionbank.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R

internal class ScrollChatToLastMessageAction(private val activity: PushMessageActivity) : () -> Unit{
    override fun invoke() {
        if (activity.mChatMsg.isNotEmpty()) {
            activity.findViewById<RecyclerView>(R.id.rv_speaker_chat_record).smoothScrollToPosition(activity.mChatMsg.size - 1)
        }
    }
}
