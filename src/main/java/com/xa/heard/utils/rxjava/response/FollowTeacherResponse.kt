package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * Response wrapper for the followed-teacher list, and extends HttpResponse like the other response
 * types.
 */
class FollowTeacherResponse : HttpResponse() {
    /**
     * Defaults to an empty list, so callers iterating data get no items rather than null when
     * nothing is set.
     */
    val data: List<FollowTeacherInfoBean> = arrayListOf()

    /**
     * Every field has a default, so the class also has a no-argument constructor.
     */
    data class FollowTeacherInfoBean(
        var userTel:String = "",     // 电话
        val tId: Long = 0,           // 关注表主键 id
        val teacherId: Long = 0,     // 老师主键 id
        val orgId: Long = 0,         // 机构 id
        val orgName: String = "",    // 机构名
        val userName: String = "",   // 教师姓名
        val subjectName: String = "",// 科目名称
        val className: String = "",  //  班级名称
        val headPic: String = "",    // 头像
        val jobId: Long = 0,         // 类型： 0. 老师, 1. 学习管家
        val followNum: Int = 0,      // 关注数量
        val grade: String = "",      // 年级
        val teachAge: Int = 0,       //  教龄
        val students: List<FamilyUserResponse.StudentBean> = arrayListOf() // Room 里面的 Students List<FamilyUserResponse.StudentBean>
    )
}
