/*
 * Models the server reply for leave-message history: HttpResponse is extended with a DataBean
 * holding a list of LeaveMessage items. Each LeaveMessage carries its questionnaire content and
 * push Target. LeaveMessage implements MultiItemEntity so a multi-type list adapter can pick its
 * layout from the message's type code.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.ClassOrJsonUtils

class SelectLeaveMessageHistoryResponse : HttpResponse() {
    /**
     * Starts as an empty DataBean with an empty items list, so a newly built response has a
     * non-null list to read.
     */
    var data: DataBean = DataBean()

    class DataBean {
        var items: ArrayList<LeaveMessage> = arrayListOf()
        var `info`: String? = null
    }

   // 教室任务
    data class LeaveMessage( //老师课堂命令
        var update_time: String,
        var create_time: String,
        var group_id: String,
        var teacher_id: String,
        var task_id: String,
        var id: Long,
        //1文本 2音频 3图片
        var type: Int,
        var content: QuestionnaireData,
        // 播放来源： 1周一优选播放 2每周每日计划 3每周每天定时 5班级提醒任务 7问卷答题任务 9 问卷处理
        var playSource: Int,
        // 1未播放0已播放
        var play_state: Int = 1,
        //	教室id
        var org_id: Long,
        // 0单次 1重复
        var task_repeat: Int,
        //	任务类型：1定时 2每周优选 3每周计划 4 每周定时
        var task_type: Int,
        //每周优选播放时间格式(18:00)
        var week_play_time: String,
        //task_week 星期(每周优选 计划 定时才需要 0，1,2,3,4,5,6)
        var task_week: String,
        // 播放时间（格式 2021-05-08 09:00）
        var play_time: String,
        var isPlay: Boolean = false,
        var task_create_time: String? = null,
        var task_update_time: String? = null,
        var not_received: Int? = null,
        var received: Int? = null,
        var stu_ids: String? = null,
        // 问卷推送的对象
        var target: Target = Target(),
    ) : MultiItemEntity {
        /**
         * Returns the raw type code (1 text, 2 audio, 3 image) as the view type, so adapter
         * layouts must be registered under these same numbers.
         */
        override fun getItemType(): Int {
            return type;
        }
    }

   //问题中心
    data class QuestionnaireData(
        var tab_questionnaire_id: String,
        var content: String,
        var a_answer: String,
        var b_answer: String,
        var c_answer: String,
        var d_answer: String,
        var teacher_id: Long,
        var create_time: String,
        var update_time: String,
        var res_id: String,
        var tts_text: String,
        var duration: Int,
        var md5: String,
        var name: String,
        var code: String = "",
        var desc: String = "",
        var thumb_url: String = "",
    ) {
        /**
         * Serializes this content object to a JSON string through ClassOrJsonUtils.
         */
        fun toJsonString(): String = ClassOrJsonUtils.toJson(this)
    }

    /**
     * Both fields default to empty strings so LeaveMessage can build its default Target() without
     * arguments.
     */
    data class Target(var id: String = "", var trim_type: String = "")
}
