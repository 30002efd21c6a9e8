/*
 * Captures the arguments of PushLeaveMessage.push so the push can be run later, or from any
 * callback that takes no arguments.
 */
package com.xa.heard.ui.questionbank.activity

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

/**
 * Deferred call to push carrying the same four arguments.
 */
internal class PushLeaveMessageAction(private val pushAgain: Boolean,private val activity: PushMessageActivity,private val msg: SelectLeaveMessageHistoryResponse.LeaveMessage,private val position: Int) : () -> Unit{
    override fun invoke() = PushLeaveMessage.push(pushAgain, activity, msg, position)
}
