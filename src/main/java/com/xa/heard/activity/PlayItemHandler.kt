/*
 * Plays a chosen resource item in the voice player and marks its chat message as playing by
 * setting playSource to 1. It also gives the player a PlaySourceResetAction that can set the flag
 * back to 0. It then clears playSource on each other message with a different taskId and refreshes
 * those rows.
 */
package com.xa.heard.activity

import com.xa.heard.R
import com.xa.heard.adapter.SpeakerChatAdapter
import com.xa.heard.extension.delayExecute
import com.xa.heard.model.network.PushMessage
import com.xa.heard.model.network.ResBean
import com.xa.heard.widget.media.VoicePlayView

private class PlayItemHandler(private val activity: SpeakerChatActivity, private val msg: PushMessage, private val adapter: SpeakerChatAdapter, private val position: Int):Function1<ResBean.ItemsBean, Unit> {
    override fun invoke(resItem: ResBean.ItemsBean) {
        activity.findViewById<VoicePlayView>(R.id.vpv_voice_player).play(resItem, PlaySourceResetAction(msg, adapter, position))
        msg.playSource = 1
        adapter.notifyItemChanged(position)
        // For the last row, e.g. position 4 of 5 messages, it scrolls to the end after a delay of
        // 200 so that the refreshed row can be seen.
        if (position >= adapter.chatMsgs.size - 1) {
            delayExecute(200,
                ScrollToLastAction(
                    activity,
                    adapter
                )
            )
        }
        val chatMsgs = adapter.chatMsgs
        chatMsgs.forEachIndexed { index,msg1 ->
            if (msg1.playSource == 1 && msg1.taskId != msg.taskId) {
                msg1.playSource = 0
                adapter.notifyItemChanged(index)
            }
        }
    }
}
