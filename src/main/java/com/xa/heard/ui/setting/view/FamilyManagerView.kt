/*
 * Family management screen contract. It supplies the current members and receives parents and
 * children as two separate lists, the family's organisation data and a request to close.
 */
package com.xa.heard.ui.setting.view

import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.view.AppView

interface FamilyManagerView : AppView {

    /**
     * 获取当前家庭成员数组
     */
    fun getFamilyMemberList(): List<FamilyUserResponse.UserBean>

    /**
     * 将获取到得数据展示
     */
    fun resultFamilyMemberData(listParent: List<FamilyUserResponse.UserBean>, listChild: List<FamilyUserResponse.StudentBean>)

    /**
     * 初始化家庭信息
     */
    fun initFamilyInfoData(orgBean: OrgsBean)

    /**
     * 退出此Activity
     */
    fun finishThisActivity()
}
