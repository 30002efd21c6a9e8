/*
 * Holds the parsed body of a task-info search reply as an HttpResponse subclass. Its nullable data
 * carries per-student results, the task's settings and named groups, each group holding its own
 * StudentInfo list.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class SearchTaskInfoResponse : HttpResponse(){

    /**
     * Stays null until assigned, so readers must check it first.
     */
    var data: DataBean? = null

    data class DataBean(
        var studentInfo: List<StudentInfo>,
        var taskInfo: TaskInfo,
        var groupInfo: List<GroupInfo>) {

    }

    /**
     * Every field has a default, so an instance can be built with no arguments. The counts and
     * rightRate are nullable.
     */
    data class StudentInfo(
        var rightNum: Int? = 0,
        var wrongNum: Int? = 0,
        var missNum: Int? = 0,
        var rightRate: Float? = 0f,
        var total: Int = 0,
        var studentName: String = "",
        var finish: Int = 0,
        var useTime: String = "",
        var lastRes: String = "",
        var studentId: Long = 0
    )

    /**
     * Only duration and questionMode have defaults (0 and 3) and may be null. All other fields
     * must be given.
     */
    data class TaskInfo(
        var id: Long,
        var taskName: String,
        var taskType: Int,
        var taskDemand: String,
        var startTime: String,
        var endTime: String,
        var releaseTime: String,
        var studentGroups: String,
        var taskStatus: String,
        var resIds: String,
        var resCount: Int,
        var studentIds: String,
        var teacherId: Long,
        var resName: String,
        var orgId: Long,
        var duration: Int? = 0,
        var dailyQuantity: Int,
        var telecontrolBtn: Int,
        var count: Int,
        var sourceType: Int,
        var questionMode: Int? = 3  // 任务模式
    )

    /**
     * Uses the same StudentInfo shape as DataBean.studentInfo.
     */
    data class GroupInfo(
        var groupName: String,
        var studentList: List<StudentInfo>) {

    }
}
