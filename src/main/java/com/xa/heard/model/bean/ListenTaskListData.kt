/*
 * Holds one listening task's summary: id, name, type, start and end times, student_sum and
 * completed count.
 */
package com.xa.heard.model.bean

data class ListenTaskListData(
    var task_id: Int,
    var task_name: String,
    var task_type: String,
    var start_time:String,
    var end_time: String,
    var student_sum: Int,
    var completed: Int
)
