/*
 * Holds the leave-message details reply: besides HttpResponse's own fields, data lists groups, and
 * each group carries its students' answers, status values and create and update times.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

class SelectLeaveMessageDetailsResponse : HttpResponse() {

    /**
     * Starts as an empty list instead of null.
     */
    var data: ArrayList<LevelMessageDetailsGroupData> = ArrayList()

    data class LevelMessageDetailsGroupData (
        var group_name: String,
        var students: List<LevelMessageDetailsStudentData>,
    )

    data class LevelMessageDetailsStudentData (
        var student_name: String,
        var update_time: String,
        var answer: String,
        var create_time: String,
        var group_name: String,
        var group_id: String,
        var status: Int,
        var stu_id: String,
    )
}
