/*
 * Shows the members of one department in a list and lets the user pick some of them to remove from
 * the department, remove from the whole organisation or school, or move to another group. The
 * intent carries either a DeptsStructureBean with a group count or only a department id, and the
 * department id used throughout comes from the bean when present, else from that plain id. Loading
 * and the remove, quit and move requests go through EditMemberPresenter, which reports back
 * through the EditMemberView callbacks here. Before each action the chosen members are copied into
 * mList, which getDeptMemberList exposes.
 */
package com.xa.heard.ui.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.SetGroupActivity
import com.xa.heard.adapter.MemberListAdapter
import com.xa.heard.eventbus.MoveMemberSuccess
import com.xa.heard.model.bean.DeptUserBean
import com.xa.heard.model.bean.MovetoDeptBean
import com.xa.heard.model.bean.QuitDeptBean
import com.xa.heard.model.bean.databasebean.DeptsStructureBean
import com.xa.heard.ui.setting.presenter.EditMemberPresenter
import com.xa.heard.ui.setting.view.EditMemberView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.recycleview.RecycleItemMoreListener

import org.greenrobot.eventbus.EventBus

class EditMemberActivity : AActivity(), EditMemberView, View.OnClickListener,
    RecycleItemMoreListener<DeptUserBean.ItemsBean> {
    /**
     * Is -1 when the extra is absent, as with the deptId-only or no-argument initIntent. With -1,
     * move-other stays hidden at department id 0 (-1 >= 1 fails) and shows elsewhere (-1 != 1).
     */
    private val mGroupCount by lazy {
        intent.getIntExtra("groupCount", -1)
    }
    /**
     * Null when the intent has no deptBean, which sends getCurrentOrgDeptId and the request
     * builders to mDeptId instead.
     */
    private val mDeptStructureBean by lazy {
        if (intent.getSerializableExtra("deptBean") != null)
            intent.getSerializableExtra("deptBean") as DeptsStructureBean
        else null
    }
    /**
     * Defaults to 0, the same value getCurrentOrgDeptId treats as the top level.
     */
    private val mDeptId by lazy {
        intent.getLongExtra("deptId", 0)
    }
    private var mAdapter: MemberListAdapter? = null
    private var mPresenter: EditMemberPresenter? = null
    /**
     * Snapshot of the members the next action applies to. It is cleared and refilled on every
     * bottom-menu click and every item-more click, so it never carries a stale selection into a
     * request.
     */
    private var mList = ArrayList<DeptUserBean.ItemsBean>()

    companion object {
        // With no extras, mDeptStructureBean is null, mDeptId is 0 and mGroupCount is -1, so
        // getCurrentOrgDeptId returns 0.
        fun initIntent(context: Context): Intent {
            return Intent(
                context,
                EditMemberActivity::class.java
            )
        }

        fun initIntent(context: Context, deptBean: DeptsStructureBean, groupCount: Int): Intent {
            val intent = Intent(
                context,
                EditMemberActivity::class.java
            )
            intent.putExtra("deptBean", deptBean)
            intent.putExtra("groupCount", groupCount)
            return intent

        }

        fun initIntent(context: Context, deptId: Long): Intent {
            val intent = Intent(
                context,
                EditMemberActivity::class.java
            )
            intent.putExtra("deptId", deptId)
            return intent

        }
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_move_member)
        mPresenter = EditMemberPresenter.newInstance(this)
        // The presenter is built here, before initData calls requestMemberData on it.
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.ll_move_other).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_remove_dept).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_remove_org).setOnClickListener(this)
        // The label for the organisation-level removal switches on User.isParty.
        findViewById<TextView>(R.id.tv_remove_org).text = if (User.isParty())
            mContext.getString(R.string.del_member_org) else mContext.getString(R.string.del_member_school)
        initDefaultTitleBar(mDeptStructureBean?.group_name)
        mTitleBar?.setRightText(R.string.tv_muti_select)
        mTitleBar.setLeftClickBack(true)
        // The right title button toggles multi-select and shows or hides the bottom menu. Example:
        // at department id 0, remove-from-department is hidden and move-other shows only when
        // groupCount >= 1. In a department with groupCount 1, move-other is hidden.
        mTitleBar.onClick {
            mAdapter?.let {
                it.isMutiSelect = !it.isMutiSelect
            }
            val isMutiSelect = mAdapter?.isMutiSelect

            if (isMutiSelect == true) {
                findViewById<LinearLayout>(R.id.ll_bottom_menu).visibility = View.VISIBLE
                if (getCurrentOrgDeptId() == 0L) {
                    findViewById<LinearLayout>(R.id.ll_remove_dept).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_move_other).visibility =
                        if (getGroupCount() >= 1) View.VISIBLE else View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ll_remove_dept).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_move_other).visibility =
                        if (getGroupCount() == 1) View.GONE else View.VISIBLE
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_bottom_menu).visibility = View.GONE
            }
            // The button text shows the action that the next click will perform, cancel while
            // selecting.
            mTitleBar.setRightText(mContext.getString(if (mAdapter?.isMutiSelect == true) R.string.cancel else R.string.tv_muti_select))
        }
        // Starts with no data; rows arrive through resultMemberList after requestMemberData below.
        mAdapter = MemberListAdapter(mContext, null)
        val recyclerView = findViewById<RecyclerView>(R.id.rc_member)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mAdapter?.setmRecycleItemMoreListener(this)
        mAdapter?.notifyDataSetChanged()
        mPresenter?.requestMemberData()
    }

    /**
     * Both removal results post MoveMemberSuccess and close the screen, since the listed members
     * have changed.
     */
    override fun resultRemoveMemberSuccess() {
        showTip(mContext.getString(R.string.del_member_success), true)
        EventBus.getDefault().post(MoveMemberSuccess())
        finish()
    }

    override fun resultQuitMemberSuccess() {
        showTip(mContext.getString(R.string.del_member_success), true)
        EventBus.getDefault().post(MoveMemberSuccess())
        finish()
    }

    /**
     * Unlike the removals, a move keeps the screen open and reloads the member list.
     */
    override fun resultMoveMemberGroupSuccess() {
        showTip(mContext.getString(R.string.move_member_success), true)
        mPresenter?.requestMemberData()
        EventBus.getDefault().post(MoveMemberSuccess())
    }

    override fun showErrorMessage(msg: String) {
        showTip(msg, false)
    }

    override fun getCurrentOrgDeptId(): Long {
        // A bean whose id is null yields 0 rather than falling back to mDeptId.
        return if (mDeptStructureBean != null) mDeptStructureBean?.id ?: 0 else mDeptId
    }

    override fun resultMemberList(list: List<DeptUserBean.ItemsBean>) {
        if (list.isEmpty()) {
            // Clearing the right text leaves no visible multi-select button when there is nothing
            // to select.
            mTitleBar.setRightText("")
            emptyLayout.showNoData(mContext.getString(R.string.questionnaire_setting_list_null))
        } else {
            emptyLayout.show()
            mAdapter?.setmUserBeanList(list)
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun getDeptMemberList(): List<DeptUserBean.ItemsBean> {
        return mList
    }

    override fun getGroupCount(): Int {
        return mGroupCount
    }

    override fun startNowActivityResult(intent: Intent, code: Int) {
        startActivityForResult(intent, code)
    }

    override fun getDeptStructureData(): DeptsStructureBean {
        // Never returns null; without a deptBean callers get a fresh default bean.
        return mDeptStructureBean ?: DeptsStructureBean()
    }

    override fun onClick(v: View) {
        mList.clear()
        // A null adapter or selection gives an empty list, which the actions below reject with a
        // toast.
        mList.addAll(mAdapter?.selectItem ?: ArrayList<DeptUserBean.ItemsBean>())
        when (v.id) {
            R.id.ll_remove_dept -> {
                removeMemberList(false)
            }
            R.id.ll_remove_org -> {
                removeMemberList(true)
            }
            R.id.ll_move_other -> {
                if (mList.isEmpty()) {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_member))
                    return
                }
                // leave multi-select mode before picking the target group
                mTitleBar?.findViewById<View>(R.id.frame_title_bar_right)?.performClick()
                // Request code 3122 is answered in onActivityResult, which moves every member in
                // mList to the chosen group.
                startActivityForResult(SetGroupActivity.initIntent(mContext), 3122)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Null when no data Intent came back, 0 when it lacks orgId; either value is passed on
            // unchanged as new_group_id.
            val orgId = data?.getLongExtra("orgId", 0)
            when (requestCode) {
                // Both 3122 and 3123 take this path. This class starts only 3122 itself, while
                // startNowActivityResult exposes startActivityForResult through EditMemberView.
                3122, 3123 -> {
                    val movetoDeptBeans = ArrayList<MovetoDeptBean>()
                    mList.forEach {
                        val tag = MovetoDeptBean()
                        tag.user_id = it.user_id
                        // old_group_id falls back to mDeptId when the screen was opened without a
                        // deptBean, matching getCurrentOrgDeptId().
                        tag.old_group_id = if (mDeptStructureBean != null) mDeptStructureBean?.id else mDeptId
                        tag.new_group_id = orgId
                        movetoDeptBeans.add(tag)
                    }
                    mPresenter?.moveMemberGroup(movetoDeptBeans)
                }
            }
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Builds one QuitDeptBean per member in mList. Every bean gets the same group id, taken the
     * same way as in getCurrentOrgDeptId.
     */
    private fun removeMemberList(isOnFirmLevel: Boolean) {
        val quitDeptBeanList = ArrayList<QuitDeptBean>()
        mList.forEach {
            val tag = QuitDeptBean()
            tag.user_id = it.user_id
            tag.group_id = if (mDeptStructureBean != null) mDeptStructureBean?.id else mDeptId
            quitDeptBeanList.add(tag)
        }
        // Checked after building, so an empty selection sends no request.
        if (quitDeptBeanList.size == 0) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_member))
            return
        }
        // Leaves multi-select mode through the title button before the request, as the move path
        // does.
        mTitleBar?.findViewById<View>(R.id.frame_title_bar_right)?.performClick()
        // true means removal from the whole organisation or school (requestQuitMember). false
        // means leaving the current department only (requestRemoveMember).
        if (isOnFirmLevel)
            mPresenter?.requestQuitMember(quitDeptBeanList)
        else mPresenter?.requestRemoveMember(quitDeptBeanList)
    }

    /**
     * Outside multi-select only the tapped row is acted on; in multi-select the whole current
     * selection is. If the adapter is null the else branch runs and mList stays empty.
     */
    override fun OnItemMoreClick(item: DeptUserBean.ItemsBean) {
        mList.clear()
        if (mAdapter!=null&&!mAdapter!!.isMutiSelect) {
            mList.add(item)
        }else
            mList.addAll(mAdapter?.selectItem ?: ArrayList<DeptUserBean.ItemsBean>())
        // The flag tells the presenter whether the menu is for one member or a selection; a null
        // adapter counts as false.
        mPresenter?.showItemMenuDialog(mAdapter?.isMutiSelect ?: false)
    }
}
