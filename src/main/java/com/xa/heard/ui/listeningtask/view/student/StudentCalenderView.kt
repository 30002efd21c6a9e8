/*
 * Callbacks for the student calendar: it receives a string map of day marks and the task list.
 */
package com.xa.heard.ui.listeningtask.view.student

import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.view.AppView

interface  StudentCalenderView: AppView  {

  fun  insertMarkData(hashMap: HashMap<String, String>)

    fun searchTaskList(list: List<SearchTaskListForStudentResult.TaskListData>)
}
