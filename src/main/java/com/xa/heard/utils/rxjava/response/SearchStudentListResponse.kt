/*
 * Describes the JSON reply of a student search for Gson to fill in: an HttpResponse carrying
 * nullable Data with teacher groups, matching students and a count. Properties under
 * @SerializedName read that JSON key instead of their own name; each group lists its members so
 * their head pictures can be read in order.
 */
package com.xa.heard.utils.rxjava.response

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

class SearchStudentListResponse: HttpResponse() {
    data class Data(
        var group_list: MutableList<StudentGroup>, //学生分组
        var study_list: List<Student>, //学生数据
        var stu_count: Int? = 0 //学生数量
    )

    /**
     * Annotated properties keep snake_case names but read camelCase JSON keys, so renaming them
     * leaves the key unchanged.
     */
    data class Student(
        @SerializedName("studentName")
        var student_name: String,//学生名子
        @SerializedName("studentClass")
        var student_class: String, //学生班级
        @SerializedName("studentGrade")
        var student_grade: String, //学生年级
        var teacher_id: String, //学生对应的负责老师的id
        @SerializedName("studentStage")
        var school_type: String, //学生类型
        var student_id: String,  //学生id
        var id: String, //学生在本系统中的id
        var time: String,
        var headPic: String,
        @SerializedName("patriarchPhone")
        var student_tel: String,
        var groups: List<Groups>,
        val studentSchool: String = "",
        val deviceId: String = "",
        val createTime: String = "",
        val updateTime: String = "",
        val attentionNum: String = "",
        val tag: String = ""
    )

    data class Groups(
        var group_id: String,
        var group_name: String
    )

    data class StudentGroup(
        var update_time: String,
        var create_time: String,
        var group_name: String,
        var teacher_id: String,
        var org_id: Long,
        var id: Long,
        @SerializedName("stu_count")
        var study_count: Int,
        @SerializedName("stu_ids")
        var study_ids: List<GroupStudentData>
    ) {
        /**
         * Gives one string per study_ids entry, in order; a null head_pic becomes an empty string.
         */
        fun getStudentHeadPicUrls(): List<String> {
            return study_ids.map { it.headPic?:"" }
        }
    }

    data class GroupStudentData(
        var id: Long = 0,
        @SerializedName("head_pic")
        var headPic: String? = ""
    )

    /**
     * Stays null when the reply has no data field.
     */
    var data: Data? = null
}
