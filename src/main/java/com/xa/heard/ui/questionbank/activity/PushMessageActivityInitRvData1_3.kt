package com.xa.heard.ui.questionbank.activity

import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse
import com.xa.heard.widget.speaker.SpeakerParams

/**
 * The edit-push step of the message list: hands the message and its chosen params to the presenter.
 */
internal object PushMessageActivityInitRvData1_3 {
    internal fun invokePushPerform(activity: PushMessageActivity, msg: SelectLeaveMessageHistoryResponse.LeaveMessage, param: SpeakerParams, position: Int) {
        activity.mPushMessagePresenter?.editPushToFamilyListenBox(msg, param, position)
    }
}
