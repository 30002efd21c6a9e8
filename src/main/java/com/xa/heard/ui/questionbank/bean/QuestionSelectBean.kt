/*
 * Holds a selection mode, its title and an integer answer type.
 */
package com.xa.heard.ui.questionbank.bean

data class QuestionSelectBean(var selectMode:String,var selectTitle:String,var answerType:Int)
