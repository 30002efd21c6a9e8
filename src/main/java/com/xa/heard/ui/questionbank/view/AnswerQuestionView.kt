/*
 * Declares what an answering screen extending AppView supplies and receives. It supplies the
 * answer type, selected box and student ids, and consumed time. It receives audio-loading
 * visibility and answer statistics.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.view.AppView

interface AnswerQuestionView : AppView {

    fun getType(): String?

    //AI 自动答题
    fun dispatchUrl(url: String)

    //查询选中的家庭盒子的id
    fun getFamilySelectedDeviceId(): String?

    //查询选中的用户的id
    fun getSelectedStudentId(): String?

    //是否从答题 类型为听写类型 如果是听写任务在完成答题后进行播放听写音频
    fun getIsFromTaskListInto(): Boolean

    fun getConsumingTime(): Int

    //音频播放显示
    fun playQuestionAnswerAudioLoading(show: Boolean)

    fun callbackStatisticsAnswerData(count: Int, correct: Int, error: Int, noAnswer: Int, size: Int, time: Int)
}
