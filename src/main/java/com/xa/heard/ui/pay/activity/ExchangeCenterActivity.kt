/*
 * Redeems a typed exchange code and shows a paged list of exchange records. The presenter is built
 * in initView. initData wires the list, pull-to-refresh and load-more, and every one of them asks
 * for records through requestExchangeRecord with mNowPage. Results come back to
 * backExchangeRecordData, where mLoadingType decides whether the page replaces the list or is
 * appended to it. When the screen was opened from "FamilyChoiceActivity", a successful exchange
 * closes it, and onDestroy reports the outcome on the LiveDataBus "operation" channel. The
 * companion also holds handleUrl, a standalone helper that does not touch the activity's state.
 */
package com.xa.heard.ui.pay.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.RechargeRecordLoadingAdapter
import com.xa.heard.model.bean.mqttbean.Record
import com.xa.heard.ui.pay.presenter.ExchangeCenterPresenter
import com.xa.heard.ui.pay.view.ExchangeCenterView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.activity_recharge_centre.*

class ExchangeCenterActivity : AActivity(), ExchangeCenterView, View.OnClickListener {

    private var mPresenter: ExchangeCenterPresenter? = null
    private var mAdapter: RechargeRecordLoadingAdapter? = null
    // Page number last requested: reset to 1 on refresh and incremented before each load-more.
    private var mNowPage = 1
    // Stays 0 until exchangeCodeSuccess sets it to 1; only read when onDestroy builds the reported
    // value.
    private var mOperationType = 0
    // Filled from the "name" extra, or "" when absent; only the exact value "FamilyChoiceActivity"
    // changes behaviour.
    private var mLastActivityName = ""
    private var isEnd = false
    //0：下拉刷新，1：加载更多
    private var mLoadingType = 0

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_recharge_centre)
        //默认隐藏软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        mPresenter = ExchangeCenterPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mPresenter?.hintKeyBoard()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val data = mutableListOf<Record>()
        mAdapter = RechargeRecordLoadingAdapter(R.layout.item_recharge_record, data)
        rv_exchange_record.setHasFixedSize(true)
        rv_exchange_record.layoutManager = LinearLayoutManager(mContext)
        rv_exchange_record.adapter = mAdapter
        // The first request goes out while mLoadingType is still 0, so its response replaces the
        // list rather than appending to it.
        initDefaultData()
        val resources = srl_refresh.resources
        val color = resources.getColor(R.color.colorAccent)
        srl_refresh.setColorSchemeColors(color)
        srl_refresh.setOnRefreshListener {
            mLoadingType = 0
            initDefaultData()
        }
        mAdapter?.setOnLoadMoreListener {
            // The page is bumped before requesting, e.g. after page 1 this asks for page 2.
            mLoadingType = 1
            mNowPage++
            mPresenter?.requestExchangeRecord(mNowPage)
        }
        mLastActivityName = intent.getStringExtra("name")?: ""
        iv_back.setOnClickListener(this)
        btn_exchange.setOnClickListener(this)
    }

    private fun initDefaultData() {
        isEnd = false
        mNowPage = 1
        mPresenter?.requestExchangeRecord(mNowPage)
    }

    override fun exchangeCodeSuccess() {
        StandToastUtil.showNewMsg(mContext.getString(R.string.exchange_success_tips))
        //标识为成功业务操作
        mOperationType = 1
        //兑换成功，重新请求数据
        mPresenter?.requestExchangeRecord(mNowPage)
        // Exact string match; when it holds, the activity finishes and onDestroy then posts the
        // ":1" result.
        if (TextUtils.equals("FamilyChoiceActivity", mLastActivityName)) {
            //从FamilyChoiceActivity跳转过来的，兑换完成后直接关闭
            finish()
        }
    }

    override fun backExchangeRecordData(list: List<Record>) {
        // With LIMIT 10, a page of 10 items keeps load-more open, while a page of 7 calls
        // loadMoreEnd; either way the items are appended.
        if (mLoadingType == 1) {
            //返回数量小于限制值10时视为没有更多数据
            if (list.size >= LIMIT) {
                isEnd = false
                mAdapter?.loadMoreComplete()
            } else {
                mAdapter?.loadMoreEnd()
            }
            mAdapter?.addData(list)
        }
        if (mLoadingType == 0) {
            // The null check guards the refresh view before it is touched, and the spinner is only
            // stopped when it is actually showing.
            if (srl_refresh != null && srl_refresh.isRefreshing) {
                srl_refresh.isRefreshing = false
            }
            mAdapter?.setNewData(list)
        }

        // The header is judged on the adapter's whole data set, not just this page, so an empty
        // load-more page keeps the normal title.
        if (mAdapter != null && mAdapter?.data?.isEmpty() == true) {
            tv_exchange_record.text = mContext.getString(R.string.not_exchange_record_data)
        } else {
            tv_exchange_record.text = mContext.getString(R.string.exchange_record_title)
        }
    }

    // Null when no view has focus, and the window token below is then null as well.
    override val activityCurrentFocus: View? get() {
        return this.currentFocus
    }

    override val activityWindowToken: IBinder? get() {
        return this.currentFocus?.windowToken
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_exchange -> {
                // The typed text is passed on unchanged, then the keyboard is hidden.
                mPresenter?.exchangeCode(et_recharge_password.text.toString())
                mPresenter?.hintKeyBoard()
            }

            R.id.iv_back -> {
                finish()
            }
        }
    }

    companion object {

        /**
         * Adds no "name" extra, so screens opened this way leave mLastActivityName as "".
         */
        fun initIntent(context: Context): Intent {
            val indent = Intent(context, ExchangeCenterActivity::class.java)
            return indent
        }

        /**
         * Page size used by backExchangeRecordData to decide whether more pages exist.
         */
        const val LIMIT = 10

        /**
         * Only paths containing "zennetra" gain the org and template query. "a/zennetra"
         * becomes "a/zennetra?org_id=<orgId>&template_id=<template>", and "a/zennetra?x=1"
         * gets "&org_id=..." appended instead.
         */
        fun handleUrl(path: String): String {
            var url = path
            // A plain substring test, so "zennetra" anywhere in the path, query included, triggers
            // the extra parameters.
            if (path.contains("zennetra")) {
                url += if (path.contains("?")) {
                    "&"
                } else {
                    "?"
                }
                url += "org_id=" + User.orgId() + "&template_id=" + User.template()
            }
            return url
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //兑换返回
        if (TextUtils.equals("FamilyChoiceActivity", mLastActivityName)) {
            // Sent only when opened from FamilyChoiceActivity, e.g. "RechargeCentreActivity:1"
            // after a successful exchange and "RechargeCentreActivity:0" otherwise.
            LiveDataBus.get().with("operation").value = "RechargeCentreActivity:$mOperationType"
        }
    }
}
