/*
 * Declares how a first-tip class creation screen receives the managed-class list and a
 * network-error visibility flag.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.view.AppView

interface TeacherCreateClassFirstTipView : AppView {

    fun responseClassManageList(data: List<ManageCreateClassBean>)

    /** 显示网络错误
     */
    fun showNetError(show: Boolean)
}
