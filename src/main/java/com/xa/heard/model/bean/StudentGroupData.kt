/*
 * Group record with an id, a name and a count; student_ids stays null unless it is passed in.
 */
package com.xa.heard.model.bean

data class StudentGroupData (
    var group_id:Long,
    var group_name:String,
    var group_count:Int,
    var student_ids:String? = null
)
