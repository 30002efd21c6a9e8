/*
 * Defines the closed set of user actions for the question-list screen as a sealed hierarchy, so a
 * `when` over them can be exhaustive without an else branch. Actions without data are singleton
 * objects; actions with data are data classes, compared by value.
 */
package com.xa.heard.mvi.questionlist.mvi

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

sealed class MviQuestionListUIIntent {

    /**
     * Every field has a default, so callers name only the arguments they need; listenPracticeMode
     * defaults to "3" and taskId to 0.
     */
    data class LoadRemoteIntent(
        val formRemote: Boolean = false,
        val type: String = "",
        val classHourId: String = "",
        val taskResIds: String = "",
        val taskId: Long = 0,
        val taskDemand: String = "",
        val taskDemandAudio: Boolean = false,
        val formListenModeAdapter: Boolean = true,
        val questionTopicTitle: String = "",
        val questionTopicModuleName: String = "",
        val selectedStudentId: String = "",
        val listenPracticeMode: String = "3",
        val isSchool: Boolean = false,
    ) : MviQuestionListUIIntent()

    object BackIntent : MviQuestionListUIIntent()

    object RetryIntent : MviQuestionListUIIntent()

    data class OpenDeleteTipsDialogIntent(val show: Boolean) : MviQuestionListUIIntent()

    /**
     * The position is not range-checked here.
     */
    data class ToggleSelectAllQuestionIntent(val position: Int) : MviQuestionListUIIntent()

    object CreateListenTaskIntent : MviQuestionListUIIntent()

    object StartQuestionForPhoneIntent : MviQuestionListUIIntent()

    object StartQuestionForBoxIntent : MviQuestionListUIIntent()

    data class OpenChooseKidDialogIntent(val show: Boolean) : MviQuestionListUIIntent()

    /**
     * Both the kid and the mode are nullable, so either one may be absent.
     */
    data class ChooseKidIntent(val kid: FamilyUserResponse.StudentBean?, val mode: String?) :
        MviQuestionListUIIntent()

    data class OpenJumpToAddKidIntent(val show: Boolean) : MviQuestionListUIIntent()

    data class AddKidIntent(val toJump: Boolean) : MviQuestionListUIIntent()
    object MviResetQuestionListIntent : MviQuestionListUIIntent()

    object ReAnswerQuestionIntent : MviQuestionListUIIntent()



}
