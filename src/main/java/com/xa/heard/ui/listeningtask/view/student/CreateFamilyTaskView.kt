/*
 * Callbacks for family task creation: the screen supplies the task name and the resource count,
 * and receives the type code, the creation result, the children and network errors.
 */
package com.xa.heard.ui.listeningtask.view.student

import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.view.AppView

/**
 * 选择学生布置家庭任务
 */
interface CreateFamilyTaskView : AppView {
    fun updateSelectTaskType(code:Int)
    fun getTaskName(): String
    fun getSelectResCount(): Int
    fun onCreateType(type: Boolean?, message: String?, data: Long?)
    fun resultGetAllChildren(data: List<FamilyUserResponse.StudentBean>)
    fun showNetError(show: Boolean)
}
