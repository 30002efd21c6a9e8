/*
 * Handles a tap on a chat message's edit control by passing the message's fields to one of the
 * adapter's listeners. A message with playState 3 goes to pushListener. Any other message goes to
 * editListener, along with parameters that onBindViewHolderGetParam builds from the message and
 * the two dates.
 */
package com.xa.heard.adapter

import com.xa.heard.model.network.OrgInfo
import com.xa.heard.model.network.PushMessage
import org.joda.time.DateTime

class SpeakerChatAdapterEditClick(
    private val chatMsg: PushMessage,
    private val adapter: SpeakerChatAdapter,
    private val playDate: DateTime,
    private val weekPlayDate: DateTime
) : () -> Unit {
    override fun invoke() {
        if (chatMsg.playState == 3) {
            adapter.pushListener.invoke(chatMsg.type, chatMsg.taskId, chatMsg.resId, chatMsg.ttsText, chatMsg.duration)
        } else {
            // With no orgs, editListener gets an empty org id and an empty device list.
            if (chatMsg.orgs.isEmpty()) {
                adapter.editListener.invoke(
                    chatMsg.taskId,
                    chatMsg.type,
                    chatMsg.resId,
                    chatMsg.ttsText,
                    chatMsg.duration,
                    "",
                    arrayListOf(),
                    adapter.onBindViewHolderGetParam(chatMsg, playDate, weekPlayDate)
                )
            } else {
                // Only the first org is used, and its devs must be non-null.
                val org = chatMsg.orgs[0] as OrgInfo
                adapter.editListener.invoke(
                    chatMsg.taskId,
                    chatMsg.type,
                    chatMsg.resId,
                    chatMsg.ttsText,
                    chatMsg.duration,
                    org.id,
                    org.devs!!.map { it.id },
                    adapter.onBindViewHolderGetParam(chatMsg, playDate, weekPlayDate)
                )
            }
        }
    }
}
