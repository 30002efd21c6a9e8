package com.xa.heard.ui.questionbank.bean

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

/*
跳转传递题库的实体类
*/
data class IntentTransmissionQuestionBean(
    var list: MutableList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>,


    )
