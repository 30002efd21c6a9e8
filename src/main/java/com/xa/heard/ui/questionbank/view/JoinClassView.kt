/*
 * Declares the results a join-class screen receives. These are classes found by a search, the join
 * outcome with the class and an error message, the managed-class list, and the current user's
 * name.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.view.AppView

interface JoinClassView : AppView {
    /**
     * 查询加入班级的班级信息
     */
    fun responseSearchClass(listOf: List<ManageCreateClassBean>)

    /**
     * 加入班级返回的班级信息
     * errMsg 为空时成功
     */
    fun responseJoinClass(success: Boolean, clazz: ManageCreateClassBean, errMsg: String)

    fun responseClassManageList(manageCreateClassBeans: List<ManageCreateClassBean>)

    /**查询当前用户的名字*/
    fun responseUserName(userName: String)
}
