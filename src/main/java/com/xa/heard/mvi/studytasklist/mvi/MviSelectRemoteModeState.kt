/*
 * Holds one optional task item and three flags; by default the item is null and every flag is
 * false.
 */
package com.xa.heard.mvi.studytasklist.mvi

import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

data class MviSelectRemoteModeState(
    val showing: Boolean = false,
    val item: SearchTaskListForStudentResult.TaskListData? = null,
    val isFinish: Boolean = false,
    val formRemote: Boolean = false
)
