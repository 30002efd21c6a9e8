/*
 * Sends a leave message to the family listen box through the activity's presenter, either under a
 * new task or under the message's existing one. The ?. call means nothing is sent while
 * mPushMessagePresenter is null.
 */
package com.xa.heard.ui.questionbank.activity

import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse

/**
 * The three-argument invoke does nothing; the work is in push.
 */
internal object PushLeaveMessage : (SelectLeaveMessageHistoryResponse.LeaveMessage, Boolean, Int) -> Unit{
    override fun invoke(msg: SelectLeaveMessageHistoryResponse.LeaveMessage, pushAgain: Boolean, position: Int) {
    }
    internal fun push(pushAgain: Boolean, activity: PushMessageActivity, msg: SelectLeaveMessageHistoryResponse.LeaveMessage, position: Int){
        if (pushAgain) {
            // With pushAgain, the message goes out under a freshly generated task id, and null is
            // passed in place of the row position.
            val taskId = ResUtils.getResTaskUnid()
            activity.mPushMessagePresenter?.pushToFamilyListenBox(
                    msg.type,
                    taskId,
                    msg.content.res_id ?: "",
                    msg.content.tts_text ?: "",
                    msg.content.duration,
                    msg.content.tab_questionnaire_id ?: "",
                    msg.content.name ?: "",
                    msg.content.content ?: "", null)

        } else {
            // Otherwise the message's own task_id and its row position are passed. In both
            // branches a null content field is sent as an empty string.
            activity.mPushMessagePresenter?.pushToFamilyListenBox(
                    msg.type,
                    msg.task_id,
                    msg.content.res_id ?: "",
                    msg.content.tts_text ?: "",
                    msg.content.duration,
                    msg.content.tab_questionnaire_id ?: "",
                    msg.content.name ?: "",
                    msg.content.content ?: "", position)
        }
    }
}
