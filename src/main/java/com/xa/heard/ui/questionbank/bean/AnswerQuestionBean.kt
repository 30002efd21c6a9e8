/*
 * Holds one answer option's mode, title, type and selected flag.
 */
package com.xa.heard.ui.questionbank.bean

data class AnswerQuestionBean(
    var selectMode: String,
    var selectTitle: String,
    var answerType: Int,
    var isSelect: Boolean
)
