/*
 * Declares what a remote listening-box answering screen must provide as an AppView. Query methods
 * return the screen's current state: question type, class task id, current number, pushed task id,
 * practice modes and the selected family device. Receiving methods take play progress with student
 * selections, remote control presses, the box's online status, the task id returned after a
 * Bluetooth connection, and formatted selection data. Only signatures are fixed here, so when each
 * method is called depends on the implementer's caller.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.model.bean.questionnaire.BKQuestionSelectBean
import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.view.AppView

interface AnswerForBKListenBoxView : AppView {
    /** 远程盒子练听任务对应的页面当前状态监听 */
    fun backQuestionPlayStatus(current: Int?, total: Int?, stuAnswers: List<BKQuestionSelectBean>, initial_time: Long)
    fun showPlayingAnswerExplainLoadingDialog(show: Boolean)
    fun getListenQuestionType(): String
    fun getQuestionType(): Int
    fun getClassTaskId(): Long
    fun getCurrentNum(): Int
    /**
     * The return type is nullable, so an implementation may report that no pushed task id exists,
     * and callers must handle null.
     */
    fun getNowPushQuestionTaskId(): String?
    //远程操作答案返回 answer  1(选择A)，2(选择B)，3(选择C)，4(选择D)，5(下一题)，6(上一题)，12（无响应取消激活）
    fun callbackRemoteControlSelect(answer: Int, isSelect: Boolean)

    //后台查询盒子推送状态 type = Ture 为在线 type = False 不在线，errorMsg 为状态描述
    fun backPushFamilyListenBoxType(type: Boolean, errorMsg: String)

    fun getListenPracticeMode(): String

    fun callbackInitDeviceList(type: Int)

    fun getFamilySelectedDeviceId(): String?

    //第一次盒子推送提示
    fun firstPushTxtTips()

    fun answerExplainModPrefaceComplete()

    /**显示提示信息的加载框*/
    fun showInputTipsLoading(tips: String)

    /**蓝牙连接后返回推送任务id*/
    fun callbackPushTaskToDeviceId(id: String)

    /**更新推送状态 false初始状态,未推送状态
    1. 推送失败
    2. 未暂停
    3. 未点击弹出框中继续
    4. 进入其他页面退出推送状态*/
    fun updatePushTaskStatus(status: Boolean)

    /**格式化选择题已选择数据*/
    fun callbackFormatSelectData(list: List<AnswerQuestionBean>)

    /**获取设置-难度模式*/
    fun getPracticeMode(): String

    /**获取设置-讲题音频设置*/
    fun getClassDemandAudio(): Boolean

    fun setTaskId(taskId: String?)
}
