/*
 * Immutable UI state holding the question list, the index of the question shown, and that
 * question's multi-type adapter items.
 */
package com.xa.heard.mvi.checkparsingquestion.mvi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

/**
 * Defaults to empty lists and index 0; being a data class, new states can be derived with copy().
 */
data class MviCheckParsingQuestionUIState(
    val showQuestionList: List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData> = mutableListOf(),
    val showIndex: Int = 0,
    val currentQuestion: List<MultiItemEntity> = mutableListOf()
)
