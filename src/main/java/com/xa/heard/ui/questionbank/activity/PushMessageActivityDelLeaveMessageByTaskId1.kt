package com.xa.heard.ui.questionbank.activity

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

/**
 * Predicate matching a message whose task_id is in idList; an empty idList never matches, and
 * duplicates in idList change nothing.
 */
internal class PushMessageActivityDelLeaveMessageByTaskId1(private val idList: List<String>) : (SelectLeaveMessageHistoryResponse.LeaveMessage) -> Boolean {
    override fun invoke(it: SelectLeaveMessageHistoryResponse.LeaveMessage): Boolean {
        return it.task_id in idList
    }
}
