/*
 * Handles the load-remote intent. For a non-school user with a non-empty student id, it fetches
 * students and keeps the one whose id string matches. If none matches, it shows the error and goes
 * back. It then copies the intent's fields and the student into intent state and stores formRemote
 * in remote state. Last, it dispatches RetryIntent, so the reload sees the new state.
 */
package com.xa.heard.mvi.questionlist

import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIIntent
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.User
import kotlinx.coroutines.flow.update

suspend fun MviQuestionListViewModel.handleLoadRemoteIntent(uiIntent: MviQuestionListUIIntent) {
    var student: FamilyUserResponse.StudentBean? = null
    if (!User.isSchool()) {
        val selectedStudentId = (uiIntent as MviQuestionListUIIntent.LoadRemoteIntent).selectedStudentId
        if (selectedStudentId.isNotEmpty()) {
            val childData =
                mviQuestionListRepo.requestStudentById(selectedStudentId)
            // Null data skips the loop, and the loop stops at the first matching id.
            childData?.data?.apply {
                for (stu in this) {
                    val idSearched = stu.id.toString()
                    if (idSearched == selectedStudentId) {
                        student = stu
                        break
                    }
                }
            }
            if (student == null) {
                // Uses the server's err_msg, or a fixed fallback text when the response or message
                // is null.
                val tipMsg = childData?.err_msg ?: "未知错误"
                showTips(tipMsg)
                handleUIIntent(MviQuestionListUIIntent.BackIntent)
                return
            }
        }
    }
    _intentState.update {
        // The first seven arguments are positional, so they must follow the copy parameter order;
        // student stays null for school users or an empty id.
        intentState.value.copy(
            (uiIntent as MviQuestionListUIIntent.LoadRemoteIntent).type,
            uiIntent.classHourId,
            uiIntent.taskResIds,
            uiIntent.taskId,
            uiIntent.taskDemand,
            uiIntent.taskDemandAudio,
            student,
            formListenModeAdapter = uiIntent.formListenModeAdapter,
            questionTopicTitle = uiIntent.questionTopicTitle,
            questionTopicModuleName = uiIntent.questionTopicModuleName,
            listenPracticeMode = uiIntent.listenPracticeMode,
            isSchool = User.isSchool()
        )
    }

    _remoteState.update {
        remoteState.value.copy(
            (uiIntent as MviQuestionListUIIntent.LoadRemoteIntent).formRemote
        )
    }
    handleUIIntent(MviQuestionListUIIntent.RetryIntent)
}
