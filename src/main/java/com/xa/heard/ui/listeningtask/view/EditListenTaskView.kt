/*
 * Callbacks for the task-editing screen: it reports the selected-resource count and receives the
 * task type code and the nullable results of create, status update, delete and edit requests.
 */
package com.xa.heard.ui.listeningtask.view

import com.xa.heard.view.AppView

/**
 * 任务管理
 */
interface EditListenTaskView : AppView {
    fun getSelectResCount():Int
    fun updateSelectTaskType(code:Int)
    fun onCreateType(type:Boolean?,message:String?,data:Long?)
    fun onUpdateTaskStatus(type:Boolean?)
    fun onDelTaskStatus(type:Boolean?)
    fun onUpdateTask(type: Boolean?)
}
