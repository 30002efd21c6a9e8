package com.xa.heard.model.bean

/**
 * 功能：学生列表返回bean类
 */
data class StudentData(
        var img_url: String,//头像
        val student_name: String,//学生姓名
        var phone: String,//手机号
        var grade: String,//年级
        var class_num: String,//班级
        var group: String//组别
)
