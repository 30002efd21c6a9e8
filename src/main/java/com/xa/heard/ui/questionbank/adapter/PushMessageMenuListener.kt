package com.xa.heard.ui.questionbank.adapter

import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

import kotlin.jvm.functions.Function1

/**
 * Maps popup menu choices one to eight to adapter callbacks; other values do nothing.
 */
private class PushMessageMenuListener(
    val pushAdapter: PushMessageAdapter,
    val chatMsg: SelectLeaveMessageHistoryResponse.LeaveMessage
) : Function1<Int, Unit> {
    // Handles the menu item chosen in the chat message popup
    override fun invoke(menuType: Int) {
        val pushMessageAdapter = pushAdapter
        val msg = chatMsg
        when (menuType) {
            // Pushes again under the existing task_id, with the content class serialized as extra.
            1 -> pushMessageAdapter.pushListener.invoke(
                msg.task_id,
                msg.type,
                msg.content.res_id,
                msg.content.tts_text,
                msg.content.duration,
                ClassOrJsonUtils.toJson(msg.content::class)
            )
            // Hands the whole message to the delete callback.
            2 -> pushMessageAdapter.delListener.invoke(msg)
            // The id is added before select mode turns on, so the tapped message starts selected.
            3 -> {
                pushMessageAdapter.selectMsgIds.add(msg.task_id)
                pushMessageAdapter.isSelectMode = true
            }
            4 -> pushMessageAdapter.addCommonlyListener.invoke(
                msg.content.tts_text
            )
            // An empty task_id sends this as a new push rather than one tied to the old task.
            5 -> pushMessageAdapter.pushListener.invoke(
                "",
                msg.type,
                msg.content.res_id,
                msg.content.tts_text,
                msg.content.duration,
                ClassOrJsonUtils.toJson(msg.content::class)
            )
            // Null res_id and tts_text become empty strings here, unlike the push branches.
            6 -> pushMessageAdapter.editListener.invoke(
                msg.task_id,
                msg.type,
                msg.content.res_id ?: "",
                msg.content.tts_text ?: "",
                msg.content.duration,
                ""
            )
            // Same call as choice five: a fresh push with an empty task_id.
            7 -> pushMessageAdapter.pushListener.invoke(
                "",
                msg.type,
                msg.content.res_id,
                msg.content.tts_text,
                msg.content.duration,
                ClassOrJsonUtils.toJson(msg.content::class)
            )
            // Passes tts_text through as is, without the empty-string fallback used for editing.
            8 -> pushMessageAdapter.editTtsListener.invoke(
                msg.content.tts_text
            )
        }
    }

}
