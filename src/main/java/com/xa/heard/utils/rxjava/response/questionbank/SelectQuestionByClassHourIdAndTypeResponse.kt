/*
 * Holds the parsed reply to a question lookup by class hour and type. Next to the HttpResponse
 * base, an optional payload lists questions with their text, options, answers and media links,
 * plus fields for the student's answer and on-screen state; the group types pair a parent question
 * with its sub-questions.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

/**
 * 通过课时ID和类型查询问题
 */
class SelectQuestionByClassHourIdAndTypeResponse : HttpResponse() {
    /**
     * Null when the reply has no payload, so callers must check it before reading the list.
     */
    var data: DataBean? = null

    data class DataBean(
        var question: MutableList<QuestionData>
    )

    /**
     * When built through the constructor without them, isSelect and isAnalysisOpen start false,
     * listeners 0 and averageAccuracy "0%".
     */
    data class QuestionData(
        var questionId: Long,
        var context: String,
        var typeName: String,
        var answer: String,
        var analysis: String,
        var needTime: String,
        var difficultyName: String,
        var option: String,
        var resUrl: String,
        var analysisUrl: String,
        var isSelect: Boolean = false,
        var stuAnswer: String,
        var questionBankId: String,// 课节问题ID
        var isAnalysisOpen: Boolean = false,// 是否打开解析

        var listeners: Int = 0,//听过多少次
        var averageAccuracy: String = "0%",//平均准确率
    )

    /**
     * Shares QuestionData's content fields but has no student or display state; groupList holds
     * its sub-questions.
     */
    data class GroupQuestionData(
        var questionId: Long,
        var context: String,
        var typeName: String,
        var answer: String,
        var analysis: String,
        var needTime: String,
        var difficultyName: String,
        var option: String,
        var resUrl: String,
        var analysisUrl: String,
        var groupList: MutableList<GroupProblemData>
    )

    /**
     * Each sub-question keeps its own groupQuestionId next to questionId.
     */
    data class GroupProblemData(
        var questionId: Long,
        var groupQuestionId: Long,
        var groupQuestionTypeName: String,
        var groupQuestionOption: String,
        var groupQuestionContext: String,
        var groupQuestionAnswer: String
    )
}
