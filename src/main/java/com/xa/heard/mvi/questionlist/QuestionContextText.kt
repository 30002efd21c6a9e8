/*
 * A function object that maps a question to its context text, usable where a
 * QuestionData-to-CharSequence function is expected.
 */
package com.xa.heard.mvi.questionlist

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

object QuestionContextText : (SelectQuestionByClassHourIdAndTypeResponse.QuestionData) -> CharSequence {
    override fun invoke(it: SelectQuestionByClassHourIdAndTypeResponse.QuestionData): CharSequence =
        it.context
}
