/*
 * Drives the member-editing screen: it turns the view's current member list into batch
 * organisation requests and reports each outcome back to EditMemberView. Every request follows the
 * same cycle. It shows the loading view and sends through Request.request. In get it hides the
 * loading view and signals success only when ret is true, and in over it hides the loading view
 * when the call failed. showItemMenuDialog is where user actions start: its three menu rows map
 * onto a group picker launch, requestRemoveMember or requestQuitMember.
 */
package com.xa.heard.ui.setting.presenter

import android.view.View
import com.xa.heard.R
import com.xa.heard.activity.SetGroupActivity
import com.xa.heard.model.bean.DeptUserBean
import com.xa.heard.model.bean.MovetoDeptBean
import com.xa.heard.model.bean.QuitDeptBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.EditMemberView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.MenuDialog

class EditMemberPresenter : APresenter<EditMemberView>() {

    companion object {

        /**
         * Request code for the group picker launched without multi-select; MUTI_SELECT_GROUP_CODE
         * below marks the multi-select launch, so the result handler can tell the two apart.
         */
        const val SELECT_GROUP_CODE = 3123

        const val MUTI_SELECT_GROUP_CODE = 3122

        /**
         * Binds the view before returning, so callers get a presenter whose mView is already set.
         */
        fun newInstance(v: EditMemberView): EditMemberPresenter {
            val presenter = EditMemberPresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * 移除成员
     */
    fun requestRemoveMember(list: List<QuitDeptBean>) {
        mView.showLoadView()
        // The whole list goes out as one JSON string, so an empty list still sends a request.
        val jsonString = ClassOrJsonUtils.toJson(list)
        Request.request(HttpUtil.org().removeDeptMemeber(jsonString), "批量移除部门成员", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
                mView.hideLoadView()
                // A null response or ret false leaves the screen unchanged apart from the hidden
                // loading view.
                if (response?.ret == true) {
                    mView.resultRemoveMemberSuccess()
                }
            }

            override fun over(success: Boolean) {
                if (!success) mView.hideLoadView()
            }
        })
    }

    fun requestQuitMember(list: List<QuitDeptBean>) {
        mView.showLoadView()
        // Only user_id is used, joined with commas, so ids 5 and 9 become "5,9"; group_id is
        // ignored, and the request is scoped by User.orgId() instead.
        val userIds = list.joinToString(",") { it.user_id.toString() }

        Request.request(HttpUtil.org().orgQuit(User.orgId(), userIds), "批量删除成员", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
                mView.hideLoadView()
                if (response?.ret == true) {
                    mView.resultQuitMemberSuccess()
                }

            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * 移动成员到其他部门
     */
    fun moveMemberGroup(list: List<MovetoDeptBean>) {
        mView.showLoadView()

        // All MovetoDeptBean entries travel in one payload, so success is reported once for the
        // whole batch.
        val jsonString = ClassOrJsonUtils.toJson(list)
        Request.request(HttpUtil.org().moveDeptMemeber(jsonString), "批量移动成员", object : Result<ResultBean<String>>() {
            override fun get(response: ResultBean<String>?) {
                mView.hideLoadView()
                if (response?.ret == true) {
                    mView.resultMoveMemberGroupSuccess()
                }
            }

            override fun over(success: Boolean) {
                if (!success) mView.hideLoadView()
            }
        })
    }

    /**
     * 获取指定部门成员数据
     */
    fun requestMemberData() {
        //获取指定部门成员 orgId(),  租户
        if (0L == User.uid()) {
            // A uid of 0 is treated as an invalid user: an error is shown, and neither the loading
            // view nor the request is started.
            mView.showErrorMessage(mContext.getString(R.string.user_error))
            return
        }
        mView.showLoadView()

        // Members are fetched for the department id the view currently shows, within the current
        // org.
        Request.request(HttpUtil.org().getDeptMember(
                User.orgId(), mView.getCurrentOrgDeptId(), null, null, 1000), "获取指定部门成员数据", object : Result<ResultBean<DeptUserBean>>() {
            override fun get(response: ResultBean<DeptUserBean>?) {
                mView.hideLoadView()
                if (response?.ret == true) {
                    // A missing data or items value becomes an empty list, so the view always
                    // receives a non-null list.
                    mView.resultMemberList(response.data?.items ?: arrayListOf())
                }
            }

            override fun over(success: Boolean) {
                if (!success) mView.hideLoadView()
            }
        })


    }

    /**
     * isSelect picks which request code goes with the group picker launch, so the later result can
     * be routed to single or multi-select handling.
     */
    fun showItemMenuDialog(isSelect: Boolean) {
        val menuDialog = MenuDialog(mContext)
        menuDialog.setMenuSelectListener(object : MenuDialog.OnMenuSelectListener {
            override fun onMenu1Select() {
                //移除到指定部门
                if (isSelect) {
                    mView.startNowActivityResult(SetGroupActivity.initIntent(mContext), MUTI_SELECT_GROUP_CODE)
                } else {
                    mView.startNowActivityResult(SetGroupActivity.initIntent(mContext), SELECT_GROUP_CODE)
                }

            }

            override fun onMenu2Select() {
                //移除当前部门
                val quitDeptList = ArrayList<QuitDeptBean>()
                // Menu 2 and menu 3 build the same list: one entry per member the view returns,
                // each tagged with the current department structure's id.
                mView.getDeptMemberList().forEach {
                    val quitDeptBean = QuitDeptBean()
                    quitDeptBean.user_id = it.user_id
                    quitDeptBean.group_id = mView.getDeptStructureData().id
                    quitDeptList.add(quitDeptBean)
                }
                // Menu 2 removes the members from the current department only, whereas menu 3
                // quits them through orgQuit.
                requestRemoveMember(quitDeptList)
            }

            override fun onMenu3Select() {
                //删除成员
                val quitDeptList = ArrayList<QuitDeptBean>()
                mView.getDeptMemberList().forEach {
                    val quitDeptBean = QuitDeptBean()
                    quitDeptBean.user_id = it.user_id
                    quitDeptBean.group_id = mView.getDeptStructureData().id
                    quitDeptList.add(quitDeptBean)
                }
                requestQuitMember(quitDeptList)

            }

            override fun onMenuCancelSelect() {
            }
        })
        // Only the third label differs: organisation wording for party users, school wording
        // otherwise.
        val orgOrPart = if (User.isParty()) {
            arrayOf(mContext.getString(R.string.move_other_group), mContext.getString(R.string.del_other_group), mContext.getString(R.string.del_member_to_org))

        } else {
            arrayOf(mContext.getString(R.string.move_other_group), mContext.getString(R.string.del_other_group), mContext.getString(R.string.del_member_to_school))
        }

        menuDialog.setItem(orgOrPart)
        menuDialog.setItem(orgOrPart)

        menuDialog.show()
        //部门没有子部门
        if (mView.getGroupCount() == 0) {
            // Rows are hidden after show(): menu 1 when the department has no sub-groups, menu 2
            // when the current dept id is 0.
            menuDialog.view.findViewById<View>(R.id.ll_menu1).visibility = View.GONE
        }
        //没有父部门
        if (mView.getCurrentOrgDeptId() == 0L) {
            menuDialog.view.findViewById<View>(R.id.ll_menu2).visibility = View.GONE
        }
        // Clears the window background so only the dialog's own layout is drawn.
        menuDialog.window?.setBackgroundDrawable(null)
    }
}
