package com.xa.heard.ui.questionbank.activity

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R

internal class PushMessageActivityOnClickPushPerform3(private val activity: PushMessageActivity) : () -> Unit{
    override fun invoke() {
        // Scrolls to the last message only while the panel is open and the list is not empty,
        // avoiding index -1.
        if (activity.findViewById<LinearLayout>(R.id.ll_commonly_list_container).visibility == View.VISIBLE && activity.mChatMsg.isNotEmpty()) {
            activity.findViewById<RecyclerView>(R.id.rv_speaker_chat_record).smoothScrollToPosition(activity.mChatMsg.size - 1)
        }
    }
}
