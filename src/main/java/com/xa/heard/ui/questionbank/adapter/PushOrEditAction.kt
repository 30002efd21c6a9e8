/*
 * Picks one of two adapter callbacks for a chat message. When play_state is 3, it re-sends through
 * pushListener using the message's task id and content fields.
 */
package com.xa.heard.ui.questionbank.adapter

import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

import kotlin.jvm.functions.Function0

private class PushOrEditAction(
    val chatMsg: SelectLeaveMessageHistoryResponse.LeaveMessage,
    val pushAdapter: PushMessageAdapter
) : Function0<Unit> {
    override fun invoke() {
        if (chatMsg.play_state == 3) {
            pushAdapter.pushListener.invoke(
                chatMsg.task_id, chatMsg.type, chatMsg.content.res_id,
                chatMsg.content.tts_text, chatMsg.content.duration,
                ClassOrJsonUtils.toJson(chatMsg.content::class)
            )
        } else {
            // Any other play_state opens editListener with the same fields. Nulls are not replaced
            // here, unlike menu type 6, and the last argument is empty.
            pushAdapter.editListener.invoke(
                chatMsg.task_id,
                chatMsg.type,
                chatMsg.content.res_id,
                chatMsg.content.tts_text,
                chatMsg.content.duration,
                ""
            )
        }
    }

}
