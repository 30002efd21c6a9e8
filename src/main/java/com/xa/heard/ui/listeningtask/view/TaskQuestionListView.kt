/*
 * Callbacks for the question screen: it receives the answered questions and an error flag together
 * with a has-data flag.
 */
package com.xa.heard.ui.listeningtask.view

import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.view.AppView

interface TaskQuestionListView: AppView {
    fun callbackStudentQuestionAnswer(temp: List<SearchQuestionResponse.QuestionInfoData>)
    fun showNetError(show: Boolean, hasData: Boolean)
}
