package com.xa.heard.ui.questionbank.activity

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse
import com.xa.heard.widget.speaker.SpeakerParams

/**
 * Deferred call to PushMessageActivityInitRvData1_3.invokePushPerform.
 */
internal class PushMessageActivityInitRvData1_3_1(private val activity: PushMessageActivity,private val msg: SelectLeaveMessageHistoryResponse.LeaveMessage,private val param: SpeakerParams,private val position: Int) : () -> Unit{
    override fun invoke() {
        PushMessageActivityInitRvData1_3.invokePushPerform(activity, msg, param, position)
    }
}
