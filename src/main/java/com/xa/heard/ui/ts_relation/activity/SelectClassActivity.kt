/*
 * Lets the user pick classes (devices) of one organization and sends the choice back through an
 * EventBus CallBackSelectClassEvent. The organization id and a string of previously selected ids
 * come from intent extras built by initIntent. The presenter loads devices for that id,
 * resultDeviceData copies them into mList, and initOrUpdateRv builds the adapter once and
 * afterwards only refreshes it. The confirm button posts the adapter's selection, or an empty list
 * when the adapter is null, then finishes.
 */
package com.xa.heard.ui.ts_relation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.CallBackSelectClassEvent
import com.xa.heard.ui.ts_relation.adapter.SelectClassAdapter
import com.xa.heard.ui.ts_relation.presenter.SelectClassPresenter
import com.xa.heard.ui.ts_relation.view.SelectClassView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.GeneralSearchDeviceResponse
import kotlinx.android.synthetic.main.activity_select_class.*
import org.greenrobot.eventbus.EventBus

class SelectClassActivity : AActivity(), SelectClassView {
    /**
     * Read lazily from the intent. 0 means no id was given, and initData then sends no request.
     */
    private val mSearchOrgId: Long by lazy {
        intent.getLongExtra("search_org_id", 0L)
    }
    /**
     * May be null or empty; only a non-empty value becomes the adapter's preselection.
     */
    private val mLastSelectIds: String? by lazy {
        intent.getStringExtra("task_last_ids")
    }

    private val mList = mutableListOf<GeneralSearchDeviceResponse.DeviceBean>()

    private var mAdapter: SelectClassAdapter? = null
    private var mPresenter: SelectClassPresenter? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_select_class)
        mPresenter = SelectClassPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(mContext.getString(R.string.tv_select_class))
        mTitleBar?.setRightText(R.string.sure)
        mTitleBar.setLeftOnclick {
            finish()
        }
        // Posting happens before finish, so subscribers get the selection while this screen is
        // closing.
        mTitleBar.setRightOnclick {
            EventBus.getDefault()
                .post(CallBackSelectClassEvent(mAdapter?.getSelectDevices() ?: mutableListOf()))
            finish()
        }
        initOrUpdateRv()
        if (0L != mSearchOrgId) {
            mPresenter?.requestDeviceByOrgID(mSearchOrgId)
        }
    }

    /**
     * 创建和更新Rv
     */
    private fun initOrUpdateRv() {
        // The first call creates the adapter and attaches it to rv_class; later calls only refresh
        // it over the already updated mList.
        if (mAdapter == null) {

            mAdapter = SelectClassAdapter(R.layout.item_t_s_class, mList).apply {
                // Preselected ids are set inside apply, before the adapter is attached, so the
                // first binding already sees them.
                if (!mLastSelectIds.isNullOrEmpty()) {
                    setLastSelectIds(mLastSelectIds ?: "")
                }
            }
            RvUtil.initRvLinear(rv_class, mContext)
            rv_class.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }


    override fun resultDeviceData(data: List<GeneralSearchDeviceResponse.DeviceBean>) {
        // An empty result leaves mList and any earlier rows untouched and only shows the no-data
        // message.
        if (data.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.class_empty_tips))
        } else {
            emptyLayout.show()
            mList.clear()
            mList.addAll(data)
            initOrUpdateRv()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    companion object {
        /**
         * lastSelectIds defaults to an empty string, which initOrUpdateRv treats the same as no
         * preselection.
         */
        fun initIntent(
            ctx: Context,
            orgId: Long,
            lastSelectIds: String = ""
        ): Intent {
            val intent = Intent(ctx, SelectClassActivity::class.java)
            intent.putExtra("search_org_id", orgId)
            intent.putExtra("task_last_ids", lastSelectIds)
            return intent
        }
    }
}
