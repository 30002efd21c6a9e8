/*
 * Declares the results a class-settings screen receives: class details with a success flag, and
 * success flags for deleting a class and for leaving it.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.view.AppView

interface ClassSettingView : AppView {
    //查询班级详情的数据
    fun responseSearchClass(data: ManageCreateClassBean, success: Boolean)


    //删除班级
    fun responseRemoveClass(success: Boolean)


    //退出班级
    fun responseQuitClass(success: Boolean)

}
