/*
 * Marks the row at the captured index as not playing and asks the adapter for a partial rebind
 * with the update_is_play payload.
 */
package com.xa.heard.ui.questionbank.activity

import com.xa.heard.ui.questionbank.adapter.message.PushMessageAdapter

internal class LeaveMessagePlaySourceResetAction(private val activity: PushMessageActivity,private val position: Int,private val adapter: PushMessageAdapter) : () -> Unit{
    override fun invoke() {
        activity.mChatMsg[position].playSource = 0
        adapter.notifyItemChanged(position, "update_is_play")
    }
}
