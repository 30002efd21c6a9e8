/*
 * Holds one teacher's school, section, grade, subject and numeric id; only teacher_name is
 * read-only.
 */
package com.xa.heard.model.bean

data class TeacherData(
    var school_name: String,
    val teacher_name: String,
    var learning_section:String,   //认证信息
    var grade:String,
    var subject:String,
    var teacher_id:Int

)
