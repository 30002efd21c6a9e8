/*
 * Loads the user's recharge history in one request and passes it to RechargeRecordView, showing
 * the loading view while the request runs and hiding it in get or, when over reports failure, in
 * over.
 */
package com.xa.heard.ui.pay.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.pay.view.RechargeRecordView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.UptoRecordResponse

/**
 * 充值记录presenter
 */
class RechargeRecordPresenter : APresenter<RechargeRecordView>() {

    /**
     * 请求充值记录数据
     */
    fun requestRechargeDataList() {
        mView.showLoadView()
        Request.request(
            HttpUtil.pay().uptoRecord("AN"),
            "充值记录",
            object : Result<UptoRecordResponse>() {
                override fun get(response: UptoRecordResponse?) {
                    mView.hideLoadView()
                    // A null response or null data becomes an empty list, so the view always
                    // receives a list to display.
                    mView.callbackRechargeData(response?.data ?: arrayListOf())
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

            }
        )
    }

    companion object {
        fun newInstance(v: RechargeRecordView): RechargeRecordPresenter {
            return RechargeRecordPresenter().apply {
                mView = v
            }
        }
    }
}
