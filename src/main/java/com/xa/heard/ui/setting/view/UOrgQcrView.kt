/*
 * Callbacks for a looked-up organisation's details or a failure message, plus a phone input reset.
 */
package com.xa.heard.ui.setting.view

import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.view.AppView

/*
 * 组织种类查询接口
 */
interface UOrgQcrView : AppView {

    fun resultDetailSuccess(infoBean: OrgInfoBean)

    fun resultDetailFail(msg: String)


    fun resetInputPhoneEditText()
}
