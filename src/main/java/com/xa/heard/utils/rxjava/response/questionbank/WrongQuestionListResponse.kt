/*
 * Carries a list of question records, reusing the question type from another response class; the
 * list starts empty.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

/**
 * 获取错题同步单元题目列表（筛选题目）
 */
class WrongQuestionListResponse: HttpResponse() {
    var data : ArrayList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData> = ArrayList()
}
