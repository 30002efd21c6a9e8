/*
 * Shows the current family's adults and children in two lists, lets an admin add members or
 * children and toggle a delete mode, and lets a non-admin quit the family. Each onResume asks
 * FamilyManagerPresenter to load members, family info and children. The presenter answers through
 * the FamilyManagerView callbacks, which refill the two backing lists and build or refresh the
 * adapters. The activity registers with EventBus in initView and unregisters in onDestroy. A
 * RemoveFamilyMemSuccess event, delivered on the main thread, updates the remove entry and the
 * count, then requests the data again.
 */
package com.xa.heard.ui.setting.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.AddFamilyActivity
import com.xa.heard.eventbus.RemoveFamilyMemSuccess
import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.setting.adapter.FamilyManagerChildAdapter
import com.xa.heard.ui.setting.adapter.FamilyManagerParentAdapter
import com.xa.heard.ui.setting.presenter.FamilyManagerPresenter
import com.xa.heard.ui.setting.view.FamilyManagerView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.activity_my_family.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyManagerActivity : AActivity(), View.OnClickListener, FamilyManagerView {
    private var mPresenter: FamilyManagerPresenter? = null
    private var mCurrentOrg: OrgsBean? = null
    private var myParentAdapter: FamilyManagerParentAdapter? = null
    private var myChildAdapter: FamilyManagerChildAdapter? = null
    /**
     * These lists are handed to the adapters by reference in initRecyclerView and are only cleared
     * and refilled in place, so a notifyDataSetChanged call is enough to show new content.
     */
    private val mParentList = ArrayList<FamilyUserResponse.UserBean>()
    private val mChildList = ArrayList<FamilyUserResponse.StudentBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_family)
        // Pairs with the unregister in onDestroy; removeMember only receives events between these
        // two points.
        EventBus.getDefault().register(this)
        mPresenter = FamilyManagerPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)

    }

    override fun initData(savedInstanceState: Bundle?) {

        iv_back.setOnClickListener(this)
        iv_scan.setOnClickListener(this)
        ll_add_member.setOnClickListener(this)
        ll_add_child.setOnClickListener(this)
        ll_remove.setOnClickListener(this)
        tv_quit_family.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_add_child -> {
                EditChildInfoActivity.newInstance("",this, OpenActivityStatus.create)
            }
            R.id.iv_back -> finish()
            R.id.ll_add_member -> startActivity(Intent(this, AddFamilyActivity::class.java))
            R.id.iv_scan -> {
                mPresenter?.checkPermissionAndCertification()
            }
            R.id.ll_remove -> {

                // Delete mode exists only for admins. Every parent row flips its isEdit flag, but
                // a child row flips only when its patriarchPhone equals the logged-in user's
                // phone.
                if (User.isAdmin()) {
                    for (userBean in mParentList) {
                        userBean.isEdit = !userBean.isEdit
                    }

                    for (userBean in mChildList) {
                        if (TextUtils.equals(User.phone(), userBean.patriarchPhone)) {
                            userBean.isEdit = !userBean.isEdit
                        }
                    }

                    // The label text doubles as the mode state: while it reads del_member, delete
                    // mode is off, so this branch switches it on by hiding the icon and showing
                    // cancel.
                    if (tv_remove_member.text == mContext.getString(R.string.del_member)) {
                        iv_remove.visibility = View.GONE
                        tv_remove_member.text = mContext.getString(R.string.cancel)
                    } else {
                        iv_remove.visibility = View.VISIBLE
                        tv_remove_member.text = mContext.getString(R.string.del_member)
                    }
                    myParentAdapter?.notifyDataSetChanged()
                    myChildAdapter?.notifyDataSetChanged()
                }
            }
            R.id.tv_quit_family -> {
                mPresenter?.showQuitFamilyDialog()
            }
        }
    }

    override fun resultFamilyMemberData(listParent: List<FamilyUserResponse.UserBean>, listChild: List<FamilyUserResponse.StudentBean>) {
        mParentList.clear()
        mParentList.addAll(listParent)
        mChildList.clear()
        mChildList.addAll(listChild)
        // New data always returns the header to the non-delete state.
        tv_remove_member.text = mContext.getString(R.string.del_member)
        iv_remove.visibility = View.VISIBLE
        // The remove entry appears only for an admin with at least two adults or any child; for
        // example, an admin alone with no children sees it hidden.
        ll_remove.visibility = if (User.isAdmin() && (mParentList.size >= 2||mChildList.size>0)) View.VISIBLE else View.GONE
        initRecyclerView()
    }

    override fun initFamilyInfoData(orgBean: OrgsBean) {
        mCurrentOrg = orgBean
        tv_who_family.text = mCurrentOrg?.orgName ?: ""
        if (mCurrentOrg?.orgLogo?.isNotEmpty()==true) ImageLoadUtils.loadImage(this, mCurrentOrg?.orgLogo, iv_bg, R.mipmap.img_familybg)
    }
    /**
     * 初始化RecyclerView的列表
     */
    private fun initRecyclerView() {
        // With no adults left, the screen closes instead of reading index 0 below.
        if (mParentList.isEmpty()) {
            finish()
            return
        }
        // The VIP badge depends only on the first adult's vip_level.
        tv_vip.visibility = if (mParentList[0].vip_level > 0) View.VISIBLE else View.GONE

        var str = mContext.getString(R.string.member_num)
        // Every "_" in the member_num text is replaced by the total count; for example, 3 adults
        // and 2 children give 5.
        str = str.replace("_", (mParentList.size +mChildList.size ).toString(), ignoreCase = false)

        tv_number.text = str

        // Each adapter is created and bound to its RecyclerView once; later calls only notify it
        // of changes.
        if (myParentAdapter == null) {
            myParentAdapter = FamilyManagerParentAdapter(R.layout.adapter_my_family_item, mParentList)
            RvUtil.initRvLinear(recyclerView, mContext)
            recyclerView.adapter = myParentAdapter
        } else {
            myParentAdapter?.notifyDataSetChanged()
        }
        if (myChildAdapter == null) {
            myChildAdapter = FamilyManagerChildAdapter(R.layout.adapter_my_family_item, mChildList)
            RvUtil.initRvLinear(recyclerView_child, mContext)
            recyclerView_child.adapter = myChildAdapter
        } else {
            myChildAdapter?.notifyDataSetChanged()
        }
    }

    override fun finishThisActivity() {
        finish()
    }

    /**
     * Returns the live backing list rather than a copy.
     */
    override fun getFamilyMemberList(): List<FamilyUserResponse.UserBean> = mParentList

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that returning from the add-member or add-child screens
        // shows fresh data.
        mPresenter?.requestFamilyMember()
        mPresenter?.searchOrgInfoData()
        mPresenter?.requestChildren()
        // Only the non-admin case is handled here: the quit button is shown and both add entries
        // are hidden.
        if (!User.isAdmin()) {
            tv_quit_family.visibility = View.VISIBLE
            ll_add_member.visibility = View.GONE
            ll_add_child.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeMember(success: RemoveFamilyMemSuccess) {
        // Visibility and the count use the list sizes held before the reload requested below. The
        // member list is requested again only when an adult was removed, while children are always
        // requested.
        ll_remove.visibility = if (User.isAdmin() && (mParentList.size >= 2||mChildList.size>0)) View.VISIBLE else View.GONE
        if(!success.isRemoveChild){
        mPresenter?.requestFamilyMember()}
        var str = mContext.getString(R.string.member_num)
        str = str.replace("_", (mParentList.size + mChildList.size).toString(), ignoreCase = false)
        tv_number.text = str
        mPresenter?.requestChildren()
    }

}
