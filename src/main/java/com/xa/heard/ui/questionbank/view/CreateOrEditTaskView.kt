package com.xa.heard.ui.questionbank.view

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.view.AppView

/**
 * Task editor; onCreateType passes a nullable result flag and Long for each of the four listed
 * actions.
 */
interface CreateOrEditTaskView : AppView {
    /**
     * Listening question type as a string.
     */
    fun getQuestionListenType(): String

    /**
     * 1.创建任务返回
     * 2.查询班级的信息
     * 3.更新任务状态
     * 4.删除任务
     */
    fun onCreateType(type: Boolean?, message: String?, data: Long?)

    /**
     * 创建任务成功后并且题型为 1，2，3，7，8,9 的论述题依次添加到 界面最下方的 输入框列表
     * 问答题
     * @param list 数据
     */
    fun testQuestionData(list: MutableList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>)

    //返回选择的返回值
    //1 back, 2 重置, 3 完成
    fun callbackSelectMode(selectedMode: String)

    //完成并且退出
    fun onUpdateTask(type: Boolean?)

    //删除任务退出当前页面
    fun onDelTaskStatus(type: Boolean?)

    /**
     * Nullable flag, like the other task status callbacks here.
     */
    fun onUpdateTaskStatus(type: Boolean?)
}
