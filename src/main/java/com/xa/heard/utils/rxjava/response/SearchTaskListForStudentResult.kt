/*
 * Models a server response that lists a student's tasks, split into an in-progress list and a
 * finished list under data. TaskListData wraps a TaskInfo with progress counters. Both classes
 * override equality so that entries are compared by task id instead of all their fields. This lets
 * sets and list lookups treat two snapshots of one task as the same item. TaskInfo also merges its
 * finished and assigned resource ids into one sorted string.
 */
package com.xa.heard.utils.rxjava.response

import android.text.TextUtils

import com.xa.heard.model.network.HttpResponse

import java.util.Objects
import java.util.TreeSet

class SearchTaskListForStudentResult : HttpResponse() {

    data class DataBean(
        var conductList: MutableList<TaskListData>,
        var finishList: MutableList<TaskListData>
    )

    data class TaskListData(
        var total: Int = 0,  //总任务数
        var teacherName: String,//老师名字
        var finish: Int = 0,  //完成任务数
        var taskInfo: TaskInfo,//任务信息
        var finishResIds: List<String> = listOf(),// 	完成资源id
        var finishTime: String = "",// 	完成时间(任务名称后面提示展示用)
        var finishToday: Boolean //任务是否是今天完成 (false:未完成,true:完成)



    ) {
        /**
         * The hash mixes taskInfo's hash, which depends only on its id, with that id. So entries
         * with equal ids hash alike, which keeps this consistent with equals.
         */
        override fun hashCode(): Int {
            return Objects.hash(taskInfo,taskInfo.id)
        }

        /**
         * Equality rests only on taskInfo, and so only on its id. Entries that differ in total,
         * finish or finishTime still count as duplicates.
         */
        override fun equals(any: Any?): Boolean {
            if (this === any) return true
            if (any == null || javaClass != any.javaClass)
                return false
            return (any as TaskListData).taskInfo == taskInfo
        }
    }

    data class TaskInfo(
        var id: Long,
        // 	任务⽣成的id
        var taskName: String,
        // 	任务名称
        var taskType: Int,
        // 	0:教师发布任务 1: ⼨连任务
        var taskDemand: String,
        // 	任务要求
        var startTime: String,
        // 	任务开始时间
        var endTime: String,
        // 	任务结束时间
        var releaseTime: String,
        // 	发布时间
        var studentGroups: String,
        // 	学⽣班级,以空格分隔
        var taskStatus: String,
        // 	1: ⻚⾯还没做完，添加资源页面
        // 2: ⻚⾯还没做完，已添加资源
        // 3: 任务在定时器作用下修改状态 ：任务已发布，未开始执⾏
        // 4: 任务在定时器作用下修改状态 ：任务已发布，已开始执⾏
        var resIds: String,
        // 	任务资源id 以逗号分隔
        var resCount: Int,
        // 	资源数量统计
        var studentIds: String,
        // 	任务班级IDs
        var teacherId: Long,
        // 	教师ID
        var orgId: Long,
        // 	机构ID
        var resName: String,
        //  资源名称
        var telecontrolBtn: Int,
        // 	Bit 0:排程按钮默认不启⽤ ; 1: 排程按钮启⽤ Bit 1:⾃动按钮默认不启⽤ ; 1: ⾃动按钮启⽤
        var dailyQuantity: Int,
        // 	每日量
        var duration: Int? = 0,
        // 	按时⻓任务推送时存储此字段，存储时分秒计算后的秒数
        var count: Int? = 1, //任务数，听力任务有
        var sourceType: Int? = 1,//资源类型 1 听力库  2 听力素材 3文件夹
        var questionMode: String? = "3", //题型 0--详情题 1--判断题 2--选择题 3--混合题

        var finishStatus: Int = 0,//  判断任务状态： 0 未完成 1 正在做 2 完成 3 做错
        var finishResIds: String = "",     // 任务完成的资源id
        var finishCount: Int = 0,// 完成的任务数量
        var finishToday: Boolean = false,//      任务是否是今天完成 false:未完成 true:完成
        var activityFinished: Boolean = false,//   是否已完成活动
        var demandUrl: String? = null, // 任务描述URL链接
        val dataType: String = "task", // 数据类型：活动--activity，任务-task
        val activityClassify: String = "0",//活动分类
        //（0：定制活动，1：读书活动，2：热点新闻小编推荐，3：精彩电影小编推荐，4：听力周周练，5：阅读周周练）
        val nextShowTime: String = ""

    ) {


        fun isListenPractice(): Boolean {
            // Per the sourceType comment, 2 is listening material. A null sourceType returns
            // false.
            return sourceType == 2
        }

        fun isActivity(): Boolean {
            // dataType defaults to "task", so only data explicitly marked "activity" counts here.
            return "activity" == dataType
        }

        override fun hashCode(): Int {
            return Objects.hash(id)
        }

        /**
         * Identity is the task id alone, so every other field may differ between equal instances.
         */
        override fun equals(any: Any?): Boolean {
            if (this === any) return true
            if (any == null || javaClass != any.javaClass)
                return false
            return (any as TaskInfo).id == id
        }

        /**
         * Ids are split on commas and blank pieces are dropped. A TreeSet removes duplicates and
         * sorts them as strings. Example: finishResIds "3,1" and resIds "1,2,,10" give "1,10,2,3".
         * When both are empty, the result is "".
         */
        fun getAllResIds(): String {
            val rsId = TreeSet<String>()
            finishResIds.split(',').forEach {
                if (!TextUtils.isEmpty(it)) {
                    rsId.add(it)
                }
            }
            resIds.split(',').forEach {
                if (!TextUtils.isEmpty(it)) {
                    rsId.add(it)
                }
            }
            val sb = StringBuffer("")
            var idx = 0
            rsId.forEach {
                sb.append("$it")
                // A comma follows every id except the last, so there is no trailing separator.
                if (idx != rsId.size - 1) {
                    sb.append(",")
                }
                idx++
            }
            return sb.toString()
        }
    }

    /**
     * Stays null until assigned, so readers must handle a missing payload.
     */
    var data: DataBean? = null
}
