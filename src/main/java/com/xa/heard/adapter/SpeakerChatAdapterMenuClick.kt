/*
 * Dispatches a choice from a chat message's popup menu to the matching adapter listener or state
 * change. Each menu id maps to one action, and ids outside 1 to 9 do nothing. Ids 5 and 7 both
 * push the message again with an empty task id, while 1 keeps the message's task id. Id 6 edits
 * with the first org's data, in the same way as the edit click handler.
 */
package com.xa.heard.adapter

import com.xa.heard.extension.showMessageInfo
import com.xa.heard.model.network.OrgInfo
import com.xa.heard.model.network.PushMessage
import org.joda.time.DateTime

class SpeakerChatAdapterMenuClick(
    private val adapter: SpeakerChatAdapter,
    private val chatMsg: PushMessage,
    private val playDate: DateTime,
    private val weekPlayDate: DateTime
) :
    (Int) -> Unit {
    // menuId is the id of the item picked in the chat message popup menu
    override fun invoke(menuId: Int) {
        when (menuId) {
            1 -> adapter.pushListener.invoke(
                chatMsg.type,
                chatMsg.taskId,
                chatMsg.resId,
                chatMsg.ttsText,
                chatMsg.duration
            )
            2 -> adapter.delListener.invoke(chatMsg)
            3 -> {
                // Select mode starts with this message's task id already selected.
                adapter.selectMsgIds.add(chatMsg.taskId)
                adapter.isSelectMode = true
            }
            4 -> adapter.addCommonlyListener.invoke(chatMsg.ttsText)
            5 -> adapter.pushListener.invoke(
                chatMsg.type,
                "",
                chatMsg.resId,
                chatMsg.ttsText,
                chatMsg.duration
            )
            6 -> {
                // Only the first org is used; an empty orgs list does nothing, and a non-OrgInfo
                // element throws ClassCastException.
                if (chatMsg.orgs.isEmpty()) return
                val org = chatMsg.orgs[0] as OrgInfo
                // The org's devs must be non-null, and only their ids are passed.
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

            7 -> adapter.pushListener.invoke(
                chatMsg.type,
                "",
                chatMsg.resId,
                chatMsg.ttsText,
                chatMsg.duration
            )
            // Only the TTS text is handed over for editing.
            8 -> adapter.editTtsListener.invoke(chatMsg.ttsText)
            // Builds the message info from the adapter's context and shows it at once.
            9 ->
                showMessageInfo(adapter.context, chatMsg).show()
        }
    }
}
