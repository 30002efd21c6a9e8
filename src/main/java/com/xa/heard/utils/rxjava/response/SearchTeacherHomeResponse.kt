/*
 * Models a response whose optional data block pairs one teacher's profile with a list of resource
 * items and an attention status, on top of HttpResponse.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class SearchTeacherHomeResponse : HttpResponse(){

    /**
     * Null until assigned, so callers must check it before reading any nested field.
     */
    var data: DataBean? = null

    /**
     * The first three properties have no defaults and must always be passed; id and attention_id
     * fall back to an empty string and 0.
     */
    data class DataBean(
        var attention_status: Int,
        var teacher_info: TeacherInfoBean,
        var res_item: ArrayList<SearchContentGroupResponse.ResData>,
        var id: String = "",
        var attention_id: Long = 0
    )

    /**
     * Every property has a default, so a TeacherInfoBean can be built with no arguments.
     */
    data class TeacherInfoBean(
        var className: String = "",
        var followNum: Long = 0,
        var grade: String = "",
        var headPic: String = "",
        var id: Long = 0,
        var isShow: Long = 0,
        var jobId: Long = 0,
        var orgId: Long = 0,
        var orgName: String = "",
        var period: String = "",
        var result: Int = 0,
        var subjectId: String = "",
        var subjectName: String = "",
        var tag: String = "",
        var teachAge: Long = 0,
        var teachHonor: String = "",
        var teachPrinciple: String = "",
        var time: String = "",
        var userId: Long = 0,
        var userName: String = "",
        var userTel: String = ""
    )
}
