package com.xa.heard.ui.questionbank.adapter

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

import kotlin.jvm.functions.Function2

/**
 * Ignores both the message and its position.
 */
private object PushMessageAdapterPlayListener1 :
    Function2<SelectLeaveMessageHistoryResponse.LeaveMessage, Int, Unit> {
    override fun invoke(message: SelectLeaveMessageHistoryResponse.LeaveMessage, position: Int) {

    }

}
