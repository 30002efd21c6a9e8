/*
 * A predicate that is true when a chat message's taskId is in the given list; RemoveTaskResult
 * passes it to removeAll.
 */
package com.xa.heard.activity

import com.xa.heard.model.network.PushMessage

class TaskIdInListFilter(private val idList: List<String>):Function1<PushMessage, Boolean> {
    override fun invoke(it: PushMessage): Boolean {
        return it.taskId in idList
    }
}
