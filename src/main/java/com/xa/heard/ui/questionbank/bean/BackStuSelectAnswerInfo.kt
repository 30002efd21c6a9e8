/*
 * Pairs an answer string with its id; both are mutable.
 */
package com.xa.heard.ui.questionbank.bean

data class BackStuSelectAnswerInfo(
    var id: String,
    var answer: String
)
