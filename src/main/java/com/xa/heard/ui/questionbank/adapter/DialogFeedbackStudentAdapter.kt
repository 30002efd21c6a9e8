/*
 * Lists students with their feedback state for a message, and status decides which of two views is
 * visible. When status is 1, tv_feedback_type is shown and tv_feedback_null is hidden; any other
 * status gives the reverse. mTaskType 2 fills tv_feedback_type with the student's answer, and any
 * other type uses fixed read and unread strings.
 */
package com.xa.heard.ui.questionbank.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageDetailsResponse

class DialogFeedbackStudentAdapter(
    layoutResId: Int,
    data: MutableList<SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData>,
    private val mTaskType: Int
) : BaseQuickAdapter<SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SelectLeaveMessageDetailsResponse.LevelMessageDetailsStudentData) {
        helper.setText(R.id.tv_student_name, item.student_name)
            .setGone(R.id.tv_feedback_null, item.status != 1)
            .setGone(R.id.tv_feedback_type, item.status == 1)
        // Both texts are set whatever the status is; the visibility chosen above decides which one
        // the user actually sees.
        if (mTaskType == 2) {
            helper.setText(R.id.tv_feedback_null, mContext.getString(R.string.push_message_not_read_question_title))
                .setText(R.id.tv_feedback_type, item.answer)
        } else {
            helper.setText(R.id.tv_feedback_null, mContext.getString(R.string.push_message_not_read_other_title))
                .setText(R.id.tv_feedback_type, mContext.getString(R.string.push_message_have_read_other_title))
        }
    }

}
