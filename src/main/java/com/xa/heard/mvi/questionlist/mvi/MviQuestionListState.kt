/*
 * Carries the loaded questions with an error code and reason, plus playback and timing values.
 */
package com.xa.heard.mvi.questionlist.mvi

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

/**
 * listenForPhone and useTime are var, so they can change on an existing instance; other fields
 * change only through copy.
 */
data class MviQuestionListState(
    val list: List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData> = ArrayList(),
    val errorCode: String = "",
    val reason: String = "",

    /**
     * 听说练习是否使用手机扬声器
     */
    var listenForPhone: Boolean = true,
    var useTime: Long = 0,
    val refreshTime: Long = 0,
    val resetAnswer: Boolean = false,
    val clickPlayIndex: Int = 0,
)
