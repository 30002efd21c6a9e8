/*
 * Drives the exchange-card screen: it checks and submits a card key, fetches pages of past
 * exchanges, and hides the soft keyboard, sending each result back through the ExchangeCenterView
 * held in mView. Each network method shows the loading view before calling Request.request and
 * hides it in get, or in over when over reports no success. Instances come from newInstance, which
 * sets mView before any method is called.
 */
package com.xa.heard.ui.pay.presenter

import android.content.Context
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import com.xa.heard.R
import com.xa.heard.model.bean.mqttbean.RechargeCentreBean
import com.xa.heard.model.bean.mqttbean.RechargeHistoryBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.pay.view.ExchangeCenterView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User

class ExchangeCenterPresenter : APresenter<ExchangeCenterView>() {

    /**
     * 兑换编码
     */
    fun exchangeCode(code: String?) {
        // Null and empty keys stop here with a toast, so no request is sent and the loading view
        // is never shown; past this check code is non-null, which the code!! below relies on.
        if (TextUtils.isEmpty(code)) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.enter_exchange_card_key))
            return
        }

        mView.showLoadView()
        Request.request(
            HttpUtil.exchange().exchange(code!!, "AN", User.orgId().toString()),
            "兑换充值卡",
            object : Result<RechargeCentreBean>() {
                override fun get(response: RechargeCentreBean?) {
                    mView.hideLoadView()
                    // Only a non-null response with ret true counts as success; any other response
                    // leaves the screen as it was once the loader is hidden.
                    if (response != null && response.ret) {
                        mView.exchangeCodeSuccess()
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            }
        )
    }

    /**
     * 请求兑换记录
     */
    fun requestExchangeRecord(index: Int) {
        // Pages are one-based with ten records each: index 1 gives offset "0" and index 3 gives
        // "20"; the literal "10" passed below is the matching page size.
        val offset = ((index - 1) * 10).toString()
        mView.showLoadView()
        Request.request(
            HttpUtil.exchange().getExchangeData("AN", offset, "10"),
            "获取充值记录",
            object : Result<RechargeHistoryBean>() {
                override fun get(response: RechargeHistoryBean?) {
                    mView.hideLoadView()
                    // A missing response, data or records list becomes an empty list, so the view
                    // always receives a list, even on an empty page.
                    mView.backExchangeRecordData(response?.data?.records ?: arrayListOf())
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            }
        )
    }

    /**
     * 关闭键盘
     */
    fun hintKeyBoard() {
        // 拿到InputMethodManager
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 如果window上view获取焦点 && view不为空
        if (imm.isActive && mView.activityCurrentFocus != null) {
            if (mView.activityWindowToken != null) {
                // 拿到view的token 不为空
                imm.hideSoftInputFromWindow(
                    mView.activityWindowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    companion object {

        /**
         * Sets mView on the new presenter so the methods above have a view to report to.
         */
        fun newInstance(v: ExchangeCenterView): ExchangeCenterPresenter {
            return ExchangeCenterPresenter().apply {
                mView = v
            }
        }
    }
}
