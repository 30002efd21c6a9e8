/*
 * Sealed set of intents for the answered-question screen; every case is a data-free singleton.
 */
package com.xa.heard.mvi.answeredquestion.mvi

sealed class MviAnsweredQuestionUIIntent {

    object InitIntent : MviAnsweredQuestionUIIntent()
    object ReAnswerQuestionIntent : MviAnsweredQuestionUIIntent()
    object CheckParseIntent : MviAnsweredQuestionUIIntent()
    object FinishIntent : MviAnsweredQuestionUIIntent()
}
