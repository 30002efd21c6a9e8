/*
 * Extends HttpResponse with a list of student records, each a DataBean of plain string and integer
 * fields.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class StudentListResponse: HttpResponse() {

    /**
     * Starts empty rather than null, so callers can iterate it without a null check.
     */
    var data: MutableList<DataBean> = mutableListOf()

    class DataBean {
        var age: Int = 0
        var stu_id: String = ""
        var create_time: String = ""
        var group_id: String = ""
        var org_id: String = ""
        var teacher_id: String = ""
        var head_pic: String = ""
        var stu_name: String = ""
        var stu_sex: String = ""
        var id: String = ""
    }
}
