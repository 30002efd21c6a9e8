/*
 * Mutable student entry with a name and an id, plus two nullable flags that default to false when
 * omitted.
 */
package com.xa.heard.model.bean

data class ManagerStuGroupBean(
    var student_name:String,
    var student_id:String,
    var is_select:Boolean? = false,
    var is_second:Boolean? = false //用于区分是否是父组中的子组
)
