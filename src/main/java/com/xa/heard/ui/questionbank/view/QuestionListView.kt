/*
 * Declares the contract for a question-list screen extending AppView. It receives question data
 * with stems, audio, images and options, along with the selected class hour id, class title and
 * listen type. It also receives whether phone answering is allowed, the box push status with its
 * task id, request errors, and a request to finish.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.view.AppView

interface QuestionListView : AppView {
    /** 结束当前页面 */
    fun onFinishActivity()

    /** 接口请求错误回调 */
    fun requestResIdsInfoDataError(msg: String)

    /**题干，音频，图片，选项数据*/
    fun testQuestionData(list: MutableList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>)

    /** 设置获取到的课堂id
     * */
    fun setSelectClassHourId(classHourId: String)

    /** 设置选择的课时名称
     * */
    fun setSelectClassName(classTitle: String)

    /** 设置题目类型*/
    fun setSelectListenType(type: String)

    /** 是否可以使用手机扫描开始答题*/
    fun startAnswerByPhoneOrDevice(isPhone: Boolean)

    /** 后台查询盒子推送状态 type = Ture 为在线 type = False 不在线，taskId 为推送的任务id*/
    fun backPushFamilyListenBoxType(type: Boolean, taskId: String)


}
