/*
 * Holds a list of question records in an HttpResponse, with a check for whether each record has
 * been answered and a mapping into the question bank's QuestionData type. Every record field is
 * nullable with a default, and the mapper turns nulls into zero, empty strings or false.
 */
package com.xa.heard.utils.rxjava.response.study

import android.text.TextUtils
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

/**
 *    Describe: 获取作业的题目返回类
 */
class SearchQuestionResponse : HttpResponse() {
	/**
	 * Starts null rather than empty, so callers must null-check before iterating.
	 */
	var data: MutableList<QuestionInfoData>? = null

	data class QuestionInfoData(
			var analysis: String? = "",
			var analysisUrl: String? = "",
			var answer: String? = "",
			var classHour: Long? = 0,
			var context: String? = "",
			var createTime: String? = "",
			var difficulty: Long? = 0,
			var draft: Int? = 0,
			var editUserId: Long? = 0,
			var id: Long? = 0,
			var isFinish: Boolean? = false,
			var listenPracticeType: Long? = 0,
			var needTime: String? = "",
			var option: String? = "",
			var resUrl: String? = "",
			var score: Int? = 0,
			var status: Int? = 0,
			var stuAnswer: String? = "",
			var isRet: Int? = 2,
			var tag: String? = "",
			var tagName: String? = "",
			var ttsUrl: String? = "",
			var type: Long? = 0,
			var typeName: String? = "",
			var updateTime: String? = "",
			var listeners: Int? = 0,
			var averageAccuracy: String? = ""
	) {
		// Answered when marked finished, or when isRet is set to something other than 2, or a student answer exists
		fun finishedAnswer(): Boolean {
			// A null isRet counts the same as 2; for example, isFinish false, isRet 2 and an empty
			// stuAnswer give false, while the same record with stuAnswer "B" gives true.
			return isFinish == true || !((isRet == null || isRet == 2) && TextUtils.isEmpty(stuAnswer))
		}
	}
}

//辅助方法
fun SearchQuestionResponse.QuestionInfoData.convertToQuestionData(): SelectQuestionByClassHourIdAndTypeResponse.QuestionData {
    // Arguments are positional and must follow QuestionData's constructor order; the literal ""
    // and false slots take no field from this record.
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
