/*
 * A closed set of student task list effects: data subclasses carry arguments, the two objects
 * carry none, and a when over this type can be exhaustive.
 */
package com.xa.heard.mvi.studytasklist.mvi

import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

sealed class MviStudentTaskListUIEffect {
    data class StartStudentActionActivityEffect(val taskId: String, val findDate: String?) :
        MviStudentTaskListUIEffect()

    data class StartTaskActivityEffect(
        val isFinish: Boolean,
        val item: SearchTaskListForStudentResult.TaskListData
    ) : MviStudentTaskListUIEffect()

    /**
     * Has the same fields as StartTaskActivityEffect, so only the subclass type tells the two
     * apart.
     */
    data class StartRemoteControlTaskEffect(
        val isFinish: Boolean,
        val item: SearchTaskListForStudentResult.TaskListData
    ) : MviStudentTaskListUIEffect()

    object BackEffect : MviStudentTaskListUIEffect()
    object StartDateTaskListActivityEffect : MviStudentTaskListUIEffect()
}
