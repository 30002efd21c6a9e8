/*
 * Extends HttpResponse with one teacher profile covering class, subject, organisation and teaching
 * details.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class TeacherIsConfirmResponse : HttpResponse() {

    /**
     * Starts as an empty TeacherBean but stays nullable, so callers still need a null check.
     */
    var data: TeacherBean? = TeacherBean()

    /**
     * Every parameter has a default, so TeacherBean() gives zeros and empty strings.
     */
    data class TeacherBean(
            var class_name: String = "",
            var grade: String = "",
            var job_id: Int = 0,
            var org_id: Long = 0,
            var org_name: String = "",
            var period: String = "",
            var sub_id: String = "",
            var sub_name: String = "",
            var teach_age: Int = 0,
            var teach_honor: String = "",
            var teach_principle: String = "",
            var teacher_id: Long = 0,
            var teacher_name: String = "",
            var user_tel: String = ""
    )
}
