package com.xa.heard.ui.questionbank.view

import com.xa.heard.view.AppView

/**
 * Listening task editor; onCreateType serves several actions, with a nullable result flag and a
 * nullable Long.
 */
interface CreateOrEditListenTaskView : AppView {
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

    //返回选择的返回值
    //1 back, 2 重置, 3 完成
    fun callbackSelectMode(content: String)

}
