/*
 * Handles the choose-kid intent. If the kid or the mode is missing, it shows a tip and sends an
 * intent to open the add-kid screen. Otherwise it stores the kid and mode in the intent state and
 * resets the play index to 0. It then opens the phone question screen only when at least one
 * question is selected.
 */
package com.xa.heard.mvi.questionlist

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIEffect
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIIntent
import kotlinx.coroutines.flow.update

suspend fun MviQuestionListViewModel.handleChooseKidIntent(uiIntent: MviQuestionListUIIntent) {
    if ((uiIntent as MviQuestionListUIIntent.ChooseKidIntent).kid == null || uiIntent.mode == null) {
        showTips(AApplication.getContext().getString(R.string.confirm_has_kids))
        handleUIIntent(
            MviQuestionListUIIntent.OpenJumpToAddKidIntent(true)
        )
    } else {
        _intentState.update {
            intentState.value.copy(
                selectedStudent = uiIntent.kid,
                listenPracticeMode = uiIntent.mode!!
            )
        }
        // For every type except "3", all questions are marked selected, so the count below is
        // non-zero whenever the list is non-empty.
        if (intentState.value.type != "3") {
            questionListState.value.list.forEach {
                it.isSelect = true
            }
        }
        _questionListState.update {
            questionListState.value.copy(
                clickPlayIndex = 0
            )
        }
        // With type "3", only questions the user selected earlier count, so an empty selection
        // shows the select-question tip instead.
        if (questionListState.value.list.count {
                it.isSelect
            } != 0) {
            _uiEffect.send(
                MviQuestionListUIEffect.StartQuestionForPhoneActivityEffect
            )
        } else {
            showTips(AApplication.getContext().getString(R.string.please_select_question))
        }
    }
}
