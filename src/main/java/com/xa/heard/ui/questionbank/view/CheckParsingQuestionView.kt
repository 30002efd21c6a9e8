/*
 * Declares one method through which a screen extending AppView receives the parsed question list
 * to display.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.view.AppView

interface CheckParsingQuestionView : AppView {
    /**解析题目, 显示在题目列表上*/
    fun callbackQuestionListData(list: List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>)
}
