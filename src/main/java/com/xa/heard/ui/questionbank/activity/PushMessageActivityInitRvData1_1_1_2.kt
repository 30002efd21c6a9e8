package com.xa.heard.ui.questionbank.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R

internal class PushMessageActivityInitRvData1_1_1_2(private val activity: PushMessageActivity) : () -> Unit{
    override fun invoke() {
        // Scrolls to the last row; with an empty list the target is -1.
        activity.findViewById<RecyclerView>(R.id.rv_speaker_chat_record).smoothScrollToPosition(activity.mChatMsg.size - 1)
    }
}
