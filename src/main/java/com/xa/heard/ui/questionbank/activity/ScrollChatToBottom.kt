/*
 * Smoothly scrolls the PushMessageActivity chat list to its last message, only when the
 * common-list container is visible and mChatMsg is not empty; as a () -> Unit it fits any
 * no-argument callback.
 */
package com.xa.heard.ui.questionbank.activity

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R

internal class ScrollChatToBottom(private val activity: PushMessageActivity) : () -> Unit {

    override fun invoke() {
        if (activity.findViewById<LinearLayout>(R.id.ll_commonly_list_container).visibility == View.VISIBLE) {
            /*滚动到最后一条消息*/
            if (activity.mChatMsg.isNotEmpty()) {
                activity.findViewById<RecyclerView>(R.id.rv_speaker_chat_record).smoothScrollToPosition(activity.mChatMsg.size - 1)
            }
        }
    }
}
