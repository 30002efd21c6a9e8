/*
 * Immutable screen state holding the question list and answer counters; copy() yields updated
 * states.
 */
package com.xa.heard.mvi.answeredquestion.mvi

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

/**
 * All defaults give an empty, zeroed initial state.
 */
data class MviAnsweredQuestionUIState(
    val showQuestionList : List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData> = emptyList(),
    val total: Int = 0,
    val unAnswerCount: Int = 0,
    val rightCount: Int = 0,
    val wrongCount: Int = 0,
    val useTime: Long = 0L
)
