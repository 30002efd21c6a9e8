/*
 * Shows the resource modules of one organisation: the user's own, or a teacher's when an org_id
 * extra is given. initView inflates the layout, registers for EventBus and creates the presenter.
 * initData then sets the presenter's static mCurrentOrgId and mType, picks the title and wires the
 * list before autoRefresh starts the first load. Every reload goes through uoToTop to
 * initSchoolHomeResData, whether it comes from pull-to-refresh, the empty-layout retry or a posted
 * UpToTop event. The presenter answers through callbackSchoolHomeData, requestError and the
 * load-view hooks.
 */
package com.xa.heard.ui.school.activity

import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.UpToTop
import com.xa.heard.model.network.SchoolResResponse
import com.xa.heard.ui.school.adapter.USchoolResHomeAdapter
import com.xa.heard.ui.school.presenter.USchoolResPresenter
import com.xa.heard.ui.school.view.USchoolResView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的学校! 我的团队!
 */
class USchoolResActivity : AActivity(), EmptyLayout.EmptyRetry, OnRefreshListener, USchoolResView {
    private var mPresenter: USchoolResPresenter? = null
    /**
     * Rows handed to the adapter; they are cleared and refilled in place and never reassigned.
     */
    private val mList = mutableListOf<SchoolResResponse.DataBean.ModulesBean>()
    private var mAdapter: USchoolResHomeAdapter? = null

    /**
     * Empty when the extra is absent; a non-empty value selects the teacher-resource mode in
     * initData and must parse as a Long there.
     */
    private val mOrgId: String //机构id, 用于搜索机构的资源
        get() = intent.getStringExtra("org_id") ?: ""
    private val mTeacherName: String //老师的名称
        get() = intent.getStringExtra("teacher_name") ?: ""
    private val mTeacherId: String //老师的id
        get() = intent.getStringExtra("teacher_id") ?: ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_school_res)
        EventBus.getDefault().register(this)
        mPresenter = USchoolResPresenter.newInstance(this)
        mPresenter?.mContext = mContext
    }

    override fun initData(savedInstanceState: Bundle?) {
        // currentOrgInfo looks up mCurrentOrgId, so this launch's organisation is set first.
        USchoolResPresenter.mCurrentOrgId = if (TextUtils.isEmpty(mOrgId)) User.orgId() else mOrgId.toLong()
        val index = mPresenter?.currentOrgInfo()
        if (User.isParty()) {
            initTitleBar(mContext.getString(R.string.org_res))
        } else {
            // Family organisations get their own title, but party users always get the org title
            // whatever the industry.
            if (index != null && index.industry == "famliy") {
                initTitleBar(mContext.getString(R.string.family_res))
            } else {
                initTitleBar(mContext.getString(R.string.school_res))
            }
        }

        // A given org_id overrides the earlier title, putting the teacher's name in place of every
        // * and selecting mType 0; otherwise the user's own org is used with mType 1.
        if (!TextUtils.isEmpty(mOrgId)) {
            USchoolResPresenter.mCurrentOrgId = mOrgId.toLong()
            USchoolResPresenter.mType = 0
            initTitleBar(mContext.getString(R.string.who_res).replace("*",mTeacherName))
        } else {
            USchoolResPresenter.mCurrentOrgId = User.orgId() //当前机构orgId
            USchoolResPresenter.mType = 1
        }


        mAdapter = USchoolResHomeAdapter(mList, this, mTeacherId)
        RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.recyclerView), mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        // The refresh listener is set before this because autoRefresh fires onRefresh, which
        // performs the first load.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        mAdapter?.setStudentSearchOrgID(mOrgId)
    }

    override fun onResume() {
        super.onResume()
        // With no cached data stored for the current org, the no-network state is shown; a later
        // callback with modules switches it back through show().
        if (SchoolResResponse.getDataFromDB(USchoolResPresenter.mCurrentOrgId) == null) {
            emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
        }
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        uoToTop(UpToTop())
        // The spinner is ended at once; hideLoadView and requestError also call finishRefresh once
        // the request started by uoToTop reports back.
        refreshlayout?.finishRefresh()
    }

    override fun retry() {
        uoToTop(UpToTop())
    }

    override fun callbackSchoolHomeData(modules: MutableList<SchoolResResponse.DataBean.ModulesBean>) {
        // An empty response never clears rows already shown; the no-data state appears only when
        // nothing was loaded before.
        if (modules.isEmpty()) {
            if (mList.isEmpty()) {
                emptyLayout.showNoData(mContext.getString(R.string.no_data))
            } else {
                emptyLayout.show()
            }
            return
        }

        emptyLayout.show()
        mList.clear()
        mList.addAll(modules)
        // initModuleType gets the refilled list before the adapter is notified.
        mPresenter?.initModuleType(mList)
        mAdapter?.notifyDataSetChanged()
    }

    override fun requestError() {
        // finishRefresh(false) ends the pull-to-refresh as failed.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
        hideLoadingDialog()
    }

    /**
     * Runs on the main thread for UpToTop events posted anywhere while registered, and onRefresh
     * and retry also call it directly; mTeacherId is empty when no teacher_id extra was given.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uoToTop(up: UpToTop) {
        mPresenter?.initSchoolHomeResData(mTeacherId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun hideLoadView() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }
}
