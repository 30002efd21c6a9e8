/*
 * Response model for a task-list search: the base HttpResponse fields plus a list of entries, each
 * pairing one task's details with completion figures and topic groups.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.listeningtask.bean.SelectTopicData

class SearchTaskListResult: HttpResponse() {

    var data:MutableList<DataBean> = mutableListOf()

    /**
     * One entry per task in the result, with the task itself kept in taskInfo.
     */
    data class DataBean(
        var isFinish : Int,
        var taskInfo : TaskInfo,
        var finishStu : Int,
        var groupList:MutableList<SelectTopicData>
    )

    /**
     * sourceType defaults to 1, the AI source, and finishStatus and finishCount default to 0.
     */
    data class TaskInfo(
        var id: Long,
        var taskName: String,
        var taskType:Int,
        var taskDemand:String,
        var startTime:String,
        var endTime:String, //任务结束时间
        var releaseTime:String, //任务发布时间
        var studentGroups:String,
        var taskStatus:String,
        var resIds:String,
        var resCount: Int,//题目数量
        var studentIds:String,
        var teacherId: Long,
        var orgId: Long,
        var resName:String,
        var duration:Int,//任务时长
        var dailyQuantity:Int,//每日题量
        var telecontrolBtn:Int,
        var topicName:String?=null,
        var count:Int?=null,
        var sourceType:Int?=1,//听力练习的资源来源 0 校内  1 AI
        var finishStatus:Int=0,//是否完成
        var finishCount:Int=0 //完成多少题
    )

}
