/*
 * A function object that maps a question to its questionId as a string, usable where a
 * QuestionData-to-CharSequence function is expected.
 */
package com.xa.heard.mvi.questionlist

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

object QuestionIdText : (SelectQuestionByClassHourIdAndTypeResponse.QuestionData) -> CharSequence {
    override fun invoke(it: SelectQuestionByClassHourIdAndTypeResponse.QuestionData): CharSequence =
        it.questionId.toString()
}
