/*
 * Holds a question list payload: an id, optional volume, interval, init value and selected
 * question beans.
 */
package com.xa.heard.ui.questionbank.presenter

import com.xa.heard.model.bean.questionnaire.BKQuestionSelectBean

data class PushBKBoxQuestionListData(
    var id: String,
    var volume:Int ?= null,
    var interval: Int,
    var init: String,
    var res_list: List<BKQuestionSelectBean>
)
