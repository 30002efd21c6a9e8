/*
 * Lists recharge records inside an EmptyLayout. initData binds the adapter to mList and asks the
 * presenter for records, which arrive in callbackRechargeData. The EmptyLayout shows a no-network
 * state from onResume, and its retry calls the same request again.
 */
package com.xa.heard.ui.pay.activity

import android.os.Bundle

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.UptoRecordAdapter
import com.xa.heard.ui.pay.presenter.RechargeRecordPresenter
import com.xa.heard.ui.pay.view.RechargeRecordView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.UptoRecordResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_upto_record.*

class RechargeRecordActivity: AActivity(), EmptyLayout.EmptyRetry, RechargeRecordView {

    private var mPresenter: RechargeRecordPresenter? = null
    private val mList = mutableListOf<UptoRecordResponse.DataBean>()
    private var mAdapter: UptoRecordAdapter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_upto_record)
        mPresenter = RechargeRecordPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(mContext.getString(R.string.recharge_record_title))
        mTitleBar.setLeftClickBack(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAdapter = UptoRecordAdapter(R.layout.adapter_upto_record, mList)
        RvUtil.initRvLinear(recyclerView, mContext)
        recyclerView.adapter = mAdapter
        mPresenter?.requestRechargeDataList()
    }

    override fun onResume() {
        super.onResume()
        // Passing this as the EmptyRetry routes the layout's retry action to retry() below.
        emptyLayout.showNoNet(mContext.getString(R.string.u_manager_device_not_net), this)
    }

    override fun retry() {
        mPresenter?.requestRechargeDataList()
    }


    override fun callbackRechargeData(list: List<UptoRecordResponse.DataBean>) {
        // An empty response only shows the no-data state and leaves the current mList contents
        // untouched.
        if (list.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.not_recharge_record_data))
            return
        }
        // The layout is shown before the list is refilled and the adapter notified.
        emptyLayout.show()
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

}
