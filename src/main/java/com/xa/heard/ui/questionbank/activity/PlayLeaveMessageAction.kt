/*
 * Starts playback of a leave message's resource in the shared voice player and keeps the
 * playSource flags on activity.mChatMsg in step. The tapped row becomes 1, and every other row
 * still at 1 becomes 0. Each change is sent to the adapter as an update_is_play partial rebind.
 */
package com.xa.heard.ui.questionbank.activity

import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.extension.delayExecute
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.questionbank.adapter.message.PushMessageAdapter
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse
import com.xa.heard.widget.media.VoicePlayView

internal class PlayLeaveMessageAction(private val activity: PushMessageActivity,private val position: Int,private val adapter: PushMessageAdapter,private val msg: SelectLeaveMessageHistoryResponse.LeaveMessage) : (ResBean.ItemsBean) -> Unit{
    override fun invoke(resItem: ResBean.ItemsBean) {
        // The completion callback resets playSource to 0 when playback ends. The row is looked up
        // again, since a page prepended during playback shifts every index.
        activity.findViewById<VoicePlayView>(R.id.vpv_voice_player).play(resItem, {
            val playedIndex = activity.mChatMsg.indexOfFirst { it.task_id == msg.task_id }
            if (playedIndex >= 0) {
                activity.mChatMsg[playedIndex].playSource = 0
                adapter.notifyItemChanged(playedIndex, "update_is_play")
            }
        })
        // The flag is set by the captured index, so position must still point at this message when
        // invoke runs.
        activity.mChatMsg[position].playSource = 1
        adapter.notifyItemChanged(position, "update_is_play")
        // The list scrolls to its end only when the tapped row is the last one, for example
        // position 9 of 10 rows, and only 250 ms later.
        if (position >= activity.mChatMsg.size - 1) {
            delayExecute(250, fun() {
                activity.findViewById<RecyclerView>(R.id.rv_speaker_chat_record).smoothScrollToPosition(activity.mChatMsg.size - 1)
            })
        }
        // Reset every other message that is still marked as playing
        activity.mChatMsg.forEachIndexed { index, it ->
            if (it.playSource == 1 && it.task_id != msg.task_id) {
                it.playSource = 0
                adapter.notifyItemChanged(index, "update_is_play")
            }
        }
    }
}
