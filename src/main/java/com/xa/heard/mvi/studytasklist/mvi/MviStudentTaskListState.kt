/*
 * Holds a loading status, a tab position and the list to show, defaulting to None, 0 and empty.
 */
package com.xa.heard.mvi.studytasklist.mvi

import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

data class MviStudentTaskListState(
    val listLoading: StudentTaskListLoading = StudentTaskListLoading.None,
    val tabPosition: Int = 0,
    val showTaskList: List<SearchTaskListForStudentResult.TaskListData> = mutableListOf()
)
