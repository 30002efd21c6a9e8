package com.xa.heard.ui.questionbank.adapter

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

/**
 * No-op: ignores the given message, so passing it deletes or changes nothing here.
 */
internal object DelListener : (SelectLeaveMessageHistoryResponse.LeaveMessage) -> Unit {
    override fun invoke(p1: SelectLeaveMessageHistoryResponse.LeaveMessage) {
    }
}
