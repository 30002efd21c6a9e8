/*
 * Holds the parsed messages a student received: data wraps a mutable list of StuLeaveMessageBean
 * rows. Each row is a MultiItemEntity, so a multi-type list adapter can pick its layout from the
 * row.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.model.network.HttpResponse

/**
 * user/v1/stu_leave_message/push_history 的回复：学生收到的留言。type 0 语音、1 文字、2 问卷、
 * 3 收藏（0 和 3 的 content 是带 res_id/name/duration 的 JSON，resId/resNme/duration 由它填入）。
 */
class StuLeaveMessageResponse(var data: DataBean? = null) : HttpResponse() {

    class DataBean(var items: MutableList<StuLeaveMessageBean>? = null)

    class StuLeaveMessageBean : MultiItemEntity {
        var id: Long = 0
        var type: Int = 0
        var content: String = ""
        var taskId: String = ""
        var stuId: String = ""
        var orgId: String? = null
        var auditId: String? = null
        var teacherName: String = ""
        var createTime: String = ""
        var from: String? = null
        var options: String? = null
        var feedback_answer: String? = null
        var feedback_status: Int = 0
        var resId: String = ""
        var resNme: String = ""
        var duration: Int = 0
        var isPlay: Boolean = false

        /**
         * The row's item type is the message type itself, so all rows with the same type value
         * share one layout.
         */
        override fun getItemType(): Int = type
    }
}
