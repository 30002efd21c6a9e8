/*
 * Callbacks for a student's family task list. Results arrive as in-progress and finished lists, as
 * one list for a status code, or as a network error message.
 */
package com.xa.heard.ui.listeningtask.view.student

import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.view.AppView
import java.util.TreeMap

/**
 * 学生家庭任务列表
 */
interface StudyTaskListView: AppView{

    /**
     * Student tasks split into in-progress and finished lists, either of which may be empty.
     */
    fun searchTeacherStudyTask(
            mConductList: MutableList<SearchTaskListForStudentResult.TaskListData>,
            mFinishList: MutableList<SearchTaskListForStudentResult.TaskListData>)

    fun showNetWorkError(errMsg: String)
    /**
     * The children are keyed by Long in a TreeMap, so iterating the map visits them in ascending
     * key order.
     */
    fun callbackSearchChildrenData(map: TreeMap<Long, FamilyUserResponse.StudentBean>)

    fun resultSearchChildrenTaskList(status: Int, list: MutableList<SearchTaskListForStudentResult.TaskListData>)
}
