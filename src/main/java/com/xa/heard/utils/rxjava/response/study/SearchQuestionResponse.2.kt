package com.xa.heard.utils.rxjava.response.study

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

//辅助方法
fun SearchQuestionResponse.QuestionInfoData.convertToQuestionData(): SelectQuestionByClassHourIdAndTypeResponse.QuestionData {
    // Every null field falls back to 0L, 0 or an empty string. The three blank strings and two
    // false flags are fixed values that the search result never supplies.
    val questionData = SelectQuestionByClassHourIdAndTypeResponse.QuestionData (
        this.id ?: 0L,
        this.context ?: "",
        this.typeName ?: "",
        this.answer ?: "",
        this.analysis ?: "",
        this.needTime ?: "",
        "",
        this.option ?: "",
        this.resUrl ?: "",
        this.analysisUrl ?: "",
        false,
        this.stuAnswer ?: "",
        "",
        false,
        this.listeners ?: 0,
        this.averageAccuracy ?: ""
    )
    return questionData
}
