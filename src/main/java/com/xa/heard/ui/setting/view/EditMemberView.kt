/*
 * Screen contract for editing members. The presenter reads the member list, group count,
 * department structure and current department id, and starts activities for a result through the
 * screen. It then reports loaded members, successful remove, move or quit actions, or an error
 * message.
 */
package com.xa.heard.ui.setting.view

import android.content.Intent
import com.xa.heard.model.bean.DeptUserBean
import com.xa.heard.model.bean.databasebean.DeptsStructureBean
import com.xa.heard.view.AppView

interface EditMemberView : AppView {
    /*
     * 保存了有哪些人的List
     */
    fun getDeptMemberList(): List<DeptUserBean.ItemsBean>

    /*
     *  获得列表长度
     */
    fun getGroupCount(): Int

    /*
     * 调用父类函数
     */
    fun startNowActivityResult(intent: Intent, code: Int)

    /*
     * 返回组织架构数据
     */
    fun getDeptStructureData(): DeptsStructureBean

    /*
     * 组织机构的组别
     */
    fun getCurrentOrgDeptId(): Long

    fun resultMemberList(list: List<DeptUserBean.ItemsBean>)

    /*
     * 删除人的操作成功
     */
    fun resultRemoveMemberSuccess()

    /*
     * 请求接口错误
     */
    fun showErrorMessage(msg: String)

    /*
     * 请求移动组别成功
     */
    fun resultMoveMemberGroupSuccess()

    fun resultQuitMemberSuccess()
}
