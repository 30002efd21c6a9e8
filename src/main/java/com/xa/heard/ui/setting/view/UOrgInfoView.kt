/*
 * Organisation detail callbacks: the detail may arrive null or fail, the saved list may be empty,
 * leaving may succeed or fail, and the area may reset.
 */
package com.xa.heard.ui.setting.view

import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.view.AppView

/*
 * 个人学校概况接口
 */
interface UOrgInfoView : AppView {

    fun requestDetailSuccess(bean: OrgInfoBean?)

    fun requestOrgDetailError(msg: String)

    fun saveOrgListEmpty()

    fun exitThisOrgSuccess()

    /**
     * 获取此组织失败，此账户被处于锁定状态、或者其他原因
     * 所以退出此组织。
     */
    fun exitThisOrgError(msg: String)

    fun resetUserArea()
}
