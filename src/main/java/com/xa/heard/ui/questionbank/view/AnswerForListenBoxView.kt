/*
 * Declares the contract for a remote listening-box answering screen extending AppView. It provides
 * getters for the question type and the pushed task id. It also receives play progress with
 * student answers and times, remote control selections, box online status, the Bluetooth-returned
 * task id and formatted selection data.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.bean.AnswerQuestionBean
import com.xa.heard.ui.questionbank.bean.BackStuSelectAnswerInfo
import com.xa.heard.view.AppView

interface AnswerForListenBoxView : AppView {
    /** 远程盒子练听任务对应的页面当前状态监听 */
    fun backQuestionPlayStatus(current: Int?, total: Int?, stuAnswers: List<BackStuSelectAnswerInfo>, current_time: Long, initial_time: Long)

    fun getListenQuestionType(): String
    fun getQuestionType(): Int
    fun getNowPushQuestionTaskId(): String?
    //远程操作答案返回 answer  1(选择A)，2(选择B)，3(选择C)，4(选择D)，5(下一题)，6(上一题)，12（无响应取消激活）
    fun callbackRemoteControlSelect(answer: Int, isSelect: Boolean)

    //远程盒子开始进入作答任务
    fun boxStartListenQuestionTask()


    /**
     * Takes no arguments, unlike the device-list method of the BK variant, which receives an Int
     * type.
     */
    fun callbackInitDeviceList()


    //后台查询盒子推送状态 type = Ture 为在线 type = False 不在线，errorMsg 为状态描述
    fun backPushFamilyListenBoxType(type: Boolean, errorMsg: String)

    //蓝牙连接后返回推送任务id
    fun callbackPushTaskToDeviceId(id : String?)

    //格式化选择题已选择数据
    fun callbackFormatSelectData(list : MutableList<AnswerQuestionBean>)
}
