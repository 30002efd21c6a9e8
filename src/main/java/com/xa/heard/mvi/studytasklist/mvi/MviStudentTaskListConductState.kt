/*
 * Immutable state of a loading status, a task list and three counters, defaulting to None, empty,
 * 0, 10 and 0.
 */
package com.xa.heard.mvi.studytasklist.mvi

import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

data class MviStudentTaskListConductState(
    val listLoading: StudentTaskListLoading = StudentTaskListLoading.None,
    val conductList: List<SearchTaskListForStudentResult.TaskListData> = mutableListOf(),
    val start: Int = 0,
    val limit: Int = 10,
    val total: Int = 0
)
