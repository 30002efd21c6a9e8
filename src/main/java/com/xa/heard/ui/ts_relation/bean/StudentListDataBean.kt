/*
 * Holds one row of a grouped student list: a group row or a student row, chosen by item_type, for
 * an adapter that picks a layout through getItemType. Equality and hashing use only groupId and
 * studentId, so rows match even if names, counts or pictures differ.
 */
package com.xa.heard.ui.ts_relation.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse

/**
 *    desc   : 学生和所在分组的关系
 */
data class StudentListDataBean(
    //分组名称
    var groupName: String? = null,
    //分组id
    var groupId: Long? = null,
    //本组学生数量
    var stuCount: Int? = null,

    //学生姓名
    var studentName: String? = null,
    //学生所在班级名称
    var studentClass: String? = null,
    //学生所在年级名称
    var studentGrade: String? = null,
    //老师id
    var teacherId: String? = null,
    //学生所在学段名称
    var studentStage: String? = null,
    //学生id
    var studentId: Long? = null,
    //学生与老师绑定关系的id
    var followId: String? = null,
    //学生保存时间
    var time: String? = null,
    //学生头像
    var headPic: String? = null,
    //用户有的学生头像
    var studentHeadPics: List<String>? = arrayListOf(),
    //学生家长手机号
    var studentTel: String? = null,
    //分组记录
    var groups: List<SearchStudentListResponse.Groups>? = null,
    // 0 分组类型
    // 1 学生类型
    var item_type: Int
) : MultiItemEntity {
    /**
     * Returns item_type unchanged: 0 for a group row and 1 for a student row, per the field's
     * comments.
     */
    override fun getItemType(): Int {
        return item_type
    }

    override fun hashCode(): Int {
        // Adds the two hash codes, and a null id counts as 0, so groupId 5 with no studentId
        // hashes to 5.
        return (groupId.hashCode() + studentId.hashCode())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        val other = (other as StudentListDataBean)
        return (other.groupId == groupId && other.studentId == studentId)
    }
}
