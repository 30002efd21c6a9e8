/*
 * Models a teacher-list response: an unread count plus one entry per teacher, with organization,
 * latest-message and work-count fields.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse
import java.util.ArrayList

class MyTeacherResponse: HttpResponse() {

    /**
     * Stays null until set. When present, teacher_list defaults to empty rather than null.
     */
    var data : DataBean? = null

    class DataBean{

        var unread_count : Int = 0

        var teacher_list : List<TeacherListBean> = ArrayList()

        class TeacherListBean{

            var status : Int = 0
            var teacher_name = ""
            var org_id = ""
            var org_name = ""
            var teacher_id = ""
            var head_pic = ""
            var count : Int = 0 // 作品总数
            var message_id = "" // 该老师下最新消息id
            var message_status : Int = 0
            var classify_id = "" // 老师的 小科目id
        }
    }
}
