package com.xa.heard.ui.questionbank.adapter

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

import kotlin.jvm.functions.Function1

/**
 * Ignores the message, so a call with any message has no effect.
 */
private object PushMessageAdapterListener5 : Function1<SelectLeaveMessageHistoryResponse.LeaveMessage, Unit> {
    override fun invoke(message: SelectLeaveMessageHistoryResponse.LeaveMessage) {

    }

}
