package com.xa.heard.ui.listeningtask.bean

/**
 * 分级听读任务
 */
data class StudyTaskBean(
    var task_name: String,
    var start_time: String,
    var end_time: String,
    var task_type: Int,
    var task_status: String,
    var task_demand: String,
    var res_name: String,
    var daily_quantity: Int,
    var duration: Int,
    var groupList: String,
    var count: Int,
    var isQuestionTask: Boolean = false
)
