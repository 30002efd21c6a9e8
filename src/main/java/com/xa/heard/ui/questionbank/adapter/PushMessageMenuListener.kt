/*
 * Turns a choice in one chat message's popup menu into an action on the push adapter. Each
 * numbered menu type reads fields from the stored message and hands them to one of the adapter's
 * listeners, or changes the adapter's selection state. A menu type not listed here does nothing.
 */
package com.xa.heard.ui.questionbank.adapter

import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

import kotlin.jvm.functions.Function1

private class PushMessageMenuListener(
    val pushAdapter: PushMessageAdapter,
    val chatMsg: SelectLeaveMessageHistoryResponse.LeaveMessage
) : Function1<Int, Unit> {
    // Handles the menu item chosen in the chat message popup
    override fun invoke(menuType: Int) {
        when (menuType) {
            // Type 1 re-sends under the message's own task id, passing the content fields plus a
            // JSON string from ClassOrJsonUtils.
            1 -> pushAdapter.pushListener.invoke(
                chatMsg.task_id,
                chatMsg.type,
                chatMsg.content.res_id,
                chatMsg.content.tts_text,
                chatMsg.content.duration,
                ClassOrJsonUtils.toJson(chatMsg.content::class)
            )
            2 -> pushAdapter.delListener.invoke(chatMsg)
            3 -> {
                // Type 3 starts multi-select with this message already marked, keyed by its task
                // id.
                pushAdapter.selectMsgIds.add(chatMsg.task_id)
                pushAdapter.isSelectMode = true
            }
            4 -> pushAdapter.addCommonlyListener.invoke(
                chatMsg.content.tts_text
            )
            // Types 5 and 7 call pushListener like type 1, but with an empty task id in place of
            // the message's.
            5 -> pushAdapter.pushListener.invoke(
                "",
                chatMsg.type,
                chatMsg.content.res_id,
                chatMsg.content.tts_text,
                chatMsg.content.duration,
                ClassOrJsonUtils.toJson(chatMsg.content::class)
            )
            // Type 6 opens editing; a null res_id or tts_text becomes an empty string, and the
            // last argument is empty rather than JSON.
            6 -> pushAdapter.editListener.invoke(
                chatMsg.task_id,
                chatMsg.type,
                chatMsg.content.res_id ?: "",
                chatMsg.content.tts_text ?: "",
                chatMsg.content.duration,
                ""
            )
            7 -> pushAdapter.pushListener.invoke(
                "",
                chatMsg.type,
                chatMsg.content.res_id,
                chatMsg.content.tts_text,
                chatMsg.content.duration,
                ClassOrJsonUtils.toJson(chatMsg.content::class)
            )
            8 -> pushAdapter.editTtsListener.invoke(
                chatMsg.content.tts_text
            )
        }
    }

}
