package com.xa.heard.ui.questionbank.adapter

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

/**
 * No-op: both the message and the Int argument are ignored, so calling it changes nothing.
 */
internal object Listener : (SelectLeaveMessageHistoryResponse.LeaveMessage, Int) -> Unit {
    override fun invoke(p1: SelectLeaveMessageHistoryResponse.LeaveMessage, p2: Int) {

    }
}
