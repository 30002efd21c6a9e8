/*
 * Handles a task removal reply. A null reply, or one whose ret is false, leaves the chat
 * untouched. Otherwise it splits the comma-joined ids, drops the matching chat messages and
 * refreshes the list.
 */
package com.xa.heard.activity

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result

public class RemoveTaskResult(private val taskIds: String, private val activity: SpeakerChatActivity) :
    Result<ResultBean<String>>() {
    override fun over(success: Boolean) {
    }

    override fun get(response: ResultBean<String>?) {
        if (response == null) return
        if (response.ret) {
            // For example, "a,b" gives [a, b], and each piece must equal a message's taskId
            // exactly.
            val idList = taskIds.split(",")
            /** 删除聊天记录中的消息 */
            activity.chatMsgs.removeAll(TaskIdInListFilter(idList))
            activity.chatAdapter.notifyDataSetChanged()
        }
    }
}
