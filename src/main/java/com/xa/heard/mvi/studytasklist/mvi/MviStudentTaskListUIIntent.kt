/*
 * Defines the closed set of actions the student task list screen can send. Actions with no data
 * are singleton objects, and actions that need data are data classes carrying list positions, a
 * selected student, a task item or boolean flags. Because the hierarchy is sealed, a when
 * expression over it can be exhaustive without an else branch, so a new subtype must be handled
 * wherever such a when is used.
 */
package com.xa.heard.mvi.studytasklist.mvi

import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

/**
 * User intents of the student task list screen, processed into its state.
 */
sealed class MviStudentTaskListUIIntent {

    /**
     * Because this is an object, every dispatch reuses one instance and equality is identity.
     */
    object RefreshListIntent : MviStudentTaskListUIIntent()

    object LoadMoreListIntent : MviStudentTaskListUIIntent()

    object BackIntent : MviStudentTaskListUIIntent()

    /**
     * Data classes compare by value, so two intents with the same position, item and init flag are
     * equal.
     */
    data class SelectKidIntent(
        val position: Int,
        val item: FamilyUserResponse.StudentBean,
        val init: Boolean
    ) : MviStudentTaskListUIIntent()

    data class SelectingKidIntent(val show: Boolean) : MviStudentTaskListUIIntent()

    data class SwitchTabIntent(val position: Int) : MviStudentTaskListUIIntent()

    data class LoadRemoteControlIntent(val formRemote: Boolean) : MviStudentTaskListUIIntent()

    object StartDateTaskListActivityIntent : MviStudentTaskListUIIntent()

    data class SettingTaskListIntent(val show: Boolean) : MviStudentTaskListUIIntent()

    data class SettingModeTaskListIntent(val mode: Int) : MviStudentTaskListUIIntent()

    /**
     * Carries the newly chosen student together with a list of students.
     */
    data class SelectKidRemoteIntent(
        val newStu: FamilyUserResponse.StudentBean,
        val list: List<FamilyUserResponse.StudentBean>
    ) : MviStudentTaskListUIIntent()

    object NextTaskIntent : MviStudentTaskListUIIntent()

    data class OkTaskIntent(val isShortPress: Boolean) : MviStudentTaskListUIIntent()

    data class StartStudentActionActivityIntent(
        val position: Int,
        val item: SearchTaskListForStudentResult.TaskListData
    ) : MviStudentTaskListUIIntent()

    data class StartTaskActivityIntent(
        val formRemote: Boolean,
        val isFinish: Boolean,
        val position: Int,
        val item: SearchTaskListForStudentResult.TaskListData
    ) : MviStudentTaskListUIIntent()

    object PrevTaskIntent : MviStudentTaskListUIIntent()

    /**
     * The mode is nullable, so this intent can carry the showing flag with no mode chosen.
     */
    data class SelectRemoteModeIntent(val mode: SelectRemoteMode?, val showing: Boolean) :
        MviStudentTaskListUIIntent()

}
