/*
 * Presenter for a salesperson's info screen reached by scanning a code. It looks up the
 * salesperson from the scanned URL and can send a request to join as that salesperson's downline.
 * Both calls show the loader first, then hide it either in get when a response arrives or in over
 * when the call fails.
 */
package com.xa.heard.ui.channel.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.channel.view.SalePersonalInfoView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse

class SalePersonalInfoPresenter : APresenter<SalePersonalInfoView>() {

    companion object {
        fun newInstance(v: SalePersonalInfoView): SalePersonalInfoPresenter {
            return SalePersonalInfoPresenter().apply {
                mView = v
            }
        }
    }

    /**
     * 扫码后获取指定销售数据
     * url  二维码数据
     */
    fun searchSaleInfo(url: String) {
        mView.showLoadView()

        Request.request(
            HttpUtil.distributorApi().searchSaleInfoData(url),
            "获取指定销售信息",
            object : Result<ScanQrCodeResponse>() {
                override fun get(response: ScanQrCodeResponse?) {
                    mView.hideLoadView()
                    // The data is passed on as it is, null included, without looking at ret.
                    mView.callbackSaleInfoData(response?.data)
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
     * 成为指定销售下线请求
     * saleUserId  销售ID
     * distributorId 经销商ID
     */
    fun addBecomeOfflineRequest(saleUserId: String, distributorId: String) {
        mView.showLoadView()

        Request.request(
            HttpUtil.distributorApi().addBecomeOffline(saleUserId, distributorId),
            "成为指定销售下线",
            true,
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    mView.hideLoadView()
                    // A null response reports false to the view, so the view gets a callback in
                    // either case.
                    mView.callbackJoinState(response?.ret ?: false)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    // For error 4020004 the server's message is shown as a toast, then the default
                    // handling still runs.
                    if (errCode == 4020004) {
                        StandToastUtil.showMsg(errMsg ?: "")
                    }
                    return super.fail(errCode, errMsg)
                }
            }
        )
    }
}
