/*
 * Declares the contract for an answering screen extending AppView. It is mostly read back by its
 * caller: type, phone-play mode, next flag, answer time, current number, question type, the shown
 * question list and the selection adapter. It also receives audio-loading visibility, task
 * dismissal, formatted selection data and the Bluetooth-returned task id.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.adapter.question.AnswerQuestionAdapter
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.view.AppView

interface UAnswerQuestionView : AppView {

    fun getType(): String?

    fun getIsPlayByPhoneType(): Boolean

    /**是否下一题*/
    fun getIsNext(): Boolean

    /**播放作答音频*/
    fun playQuestionAnswerAudioLoading(show: Boolean)

    /**获取作答时间*/
    fun getAnswerTime(): Int

    /**获取当前题号*/
    fun getNowAnswerNumber(): Int

    fun getQuestionType(): Int

    /** 获取当前显示的列表*/
    fun getShowQuestionList(): List<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>

    /** 获取已选择的列表*/
    fun getSelectAdapter(): AnswerQuestionAdapter?

    /** 获取当前位置*/
    fun getCurrentNum(): Int

    /**获取任务结束的情况*/
    fun taskDismiss()

    /**
     * Receives the selection data formatted into AnswerQuestionBean entries.
     */
    fun callbackFormatSelectData(list: List<AnswerQuestionBean>)

    /**蓝牙连接后返回推送任务id*/
    fun callbackPushTaskToDeviceId(id: String?)
}
