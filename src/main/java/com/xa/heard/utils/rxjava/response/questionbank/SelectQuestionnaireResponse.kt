/*
 * Holds a paged questionnaire reply: data wraps one page of items plus paging counters, and each
 * questionnaire carries its text, four answer choices and owner ids.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

class SelectQuestionnaireResponse @JvmOverloads constructor() :
    HttpResponse() {

    var data: QuestionnaireData? = null

    data class QuestionnaireData (
        var items: ArrayList<Questionnaire>,
        var total: Int,
        var start: Int,
        var limit: Int,
        var totalPage: Int,
        var currentPage: Int,
    )

    data class Questionnaire (
        var tab_questionnaire_id: String,
        var content: String,
        var a_answer: String,
        var b_answer: String,
        var c_answer: String,
        var d_answer: String,
        var teacher_id: String,
        var group_id: String? = null,
        var create_time: String,
        var update_time: String,
    )
}
