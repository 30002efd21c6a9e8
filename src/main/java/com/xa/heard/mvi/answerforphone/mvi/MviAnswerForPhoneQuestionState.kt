/*
 * Immutable snapshot of answering progress: two indices, the shown questions, and the current
 * question's answer beans.
 */
package com.xa.heard.mvi.answerforphone.mvi

import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

/**
 * With the defaults, both indices are zero and both lists are empty.
 */
data class MviAnswerForPhoneQuestionState(
    val answerIndex: Int = 0,
    val showIndex: Int = 0,
    val showQuestionList: List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData> = emptyList(),
    val currentQuestion: List<AnswerQuestionBean> = emptyList()
)
