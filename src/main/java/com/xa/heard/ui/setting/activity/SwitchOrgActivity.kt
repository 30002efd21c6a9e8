/*
 * Lists the user's organizations and lets them switch the active one. With no organizations, it
 * opens the create-or-join screen and closes. initOrgData rebuilds the list from User each time it
 * runs: once from initData, and again on every onResume. Tapping an entry first refreshes
 * DeviceCache and then asks OrgThemeViewModel to change theme. The orgTheme observer closes the
 * screen once a theme arrives during that switch, and shows an error toast when the value is null.
 */
package com.xa.heard.ui.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.CreateOrJoinActivity
import com.xa.heard.activity.CreateOrgActivity
import com.xa.heard.activity.OrgListActivity
import com.xa.heard.adapter.UserOrgListAdapter
import com.xa.heard.model.bean.databasebean.OrgsBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.network.OrgThemeData
import com.xa.heard.ui.setting.presenter.SwitchOrgPresenter
import com.xa.heard.ui.setting.view.SwitchOrgView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.NetworkUtils
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import kotlinx.android.synthetic.main.activity_change_org.*

class SwitchOrgActivity : AActivity(), SwitchOrgView, View.OnClickListener {

    companion object {
        fun initIntent(context: Context): Intent {
            return Intent(context, SwitchOrgActivity::class.java)
        }
    }

    private var mPresenter: SwitchOrgPresenter? = null
    private val mOrgList = ArrayList<OrgsBean>()
    private var mAdapter: UserOrgListAdapter? = null
    var orgThemeViewModel: OrgThemeViewModel? = null
    // Set on item tap and cleared on a null theme, so the observer closes the screen only for a
    // switch started from this list.
    private var isSwitch = false

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_change_org)
        mPresenter = SwitchOrgPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        orgThemeViewModel = ViewModelProvider(this).get(OrgThemeViewModel::class.java)
        initDefaultTitleBar(mContext.getString(R.string.switch_org))
        mTitleBar.setLeftClickBack(true)
        ll_create_org.setOnClickListener(this)
        ll_join_org.setOnClickListener(this)

        // A null value means the switch failed and re-enables staying here; a non-null value
        // arriving while isSwitch is false leaves the screen open.
        orgThemeViewModel?.orgTheme?.observe(this, Observer<OrgThemeData> {
            if (it == null) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.switch_error))
                isSwitch = false
            } else if (isSwitch) {
                finish()
            }
        })

        // With network, the list is built in the callback after the portrait fetch; offline it is
        // built at once.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            LoginProxy.getPortrait({ initOrgData() })
        } else {
            initOrgData()
        }

    }

    // Runs on each resume, so organizations created or joined in the screens launched from onClick
    // show up on return.
    private fun updateData() {
        initOrgData()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        updateData()
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.ll_create_org -> startActivity(CreateOrgActivity.initIntent(mContext))
            R.id.ll_join_org -> startActivity(OrgListActivity.initIntent(mContext))
        }
    }

    override fun getJoinOrgList(): ArrayList<OrgsBean> {
        return mOrgList
    }

    // Each call clears mOrgList and attaches a new adapter with its own click handler; mOrgList is
    // the same list the presenter reads through getJoinOrgList.
    private fun initOrgData() {
        mOrgList.clear()
        mAdapter = UserOrgListAdapter(mContext, mOrgList)
        rc_org_list.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        // Without organizations the screen hands off and finishes, but the rest of this method
        // still runs on the empty list.
        if (User.hasOrg()) {
            mOrgList.addAll(User.getOrgs())
        } else {
            startActivity(CreateOrJoinActivity.initIntent(mContext))
            finish()
        }
        mAdapter?.let { adapter ->
            adapter.setOrgStructureList(mOrgList)
            adapter.notifyDataSetChanged()
            // it is the tapped position in mOrgList; an entry whose free is "yes" stores "no"
            // through editTestUser, and any other value stores "yes".
            adapter.onItemClick {
                isSwitch = true
                if ("yes" == mOrgList[it].free) {
                    User.editTestUser("no")
                } else {
                    User.editTestUser("yes")
                }
                // The theme change waits for the device cache refresh; with no view model there is
                // no observer to finish the screen, so it finishes here.
                DeviceCache.refresh({
                    if (orgThemeViewModel != null) {
                        orgThemeViewModel?.changeOrgTheme()
                    } else {
                        finish()
                    }
                })
            }
        }
        // The presenter receives the recycler view to bring the current organization into view.
        mPresenter?.jumpCurrentOrg(rc_org_list)

    }
}
