package com.xa.heard.ui.listeningtask.bean

//单个作业资源
data class TaskContentItemBean(
    val resId: String,
    val resName: String,
    val resPos: String,
    val resDuration: Int
)
