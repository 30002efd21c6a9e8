/*
 * Sealed set of screen effects; each is a singleton object without data.
 */
package com.xa.heard.mvi.answeredquestion.mvi

sealed class MviAnsweredQuestionUIEffect {

    object ReAnswerQuestionEffect : MviAnsweredQuestionUIEffect()
    object CheckParseEffect : MviAnsweredQuestionUIEffect()
}
