/*
 * Fetches a salesperson's info from a scanned URL and builds that salesperson's QR link from the
 * user's host, the sale user id and the distributor id. The view gets the link and the info
 * together in one callback. It happens only when the response is present, ret is true and data is
 * non-null; in every other case only the loader is hidden.
 */
package com.xa.heard.ui.channel.presenter

import android.text.TextUtils
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.channel.view.SalePersonalQRInfoView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse
import com.xa.heard.utils.shared.User

class SalePersonalQRInfoPresenter : APresenter<SalePersonalQRInfoView>() {

    companion object {
        fun newInstance(): SalePersonalQRInfoPresenter {
            return SalePersonalQRInfoPresenter()
        }

        fun newInstance(v: SalePersonalQRInfoView): SalePersonalQRInfoPresenter {
            return SalePersonalQRInfoPresenter().apply {
                mView = v
            }
        }
    }


    /**
     * 获取指定销售信息数据
     * url 二维码地址
     */
    fun searchSaleInfo(url: String) {
        mView.showLoadView()

        Request.request(
            HttpUtil.distributorApi().searchSaleInfoData(url),
            "获取指定销售信息",
            object : Result<ScanQrCodeResponse>() {
                override fun get(response: ScanQrCodeResponse?) {
                    mView.hideLoadView()
                    // A null response, ret false or missing data leaves the view with no callback
                    // beyond the hidden loader.
                    if (null != response) {
                        if (response.ret) {
                            val mSaleInfo = response.data
                            if (mSaleInfo != null) {
                                mView.callbackSaleQrCode(
                                   packageSaleInfoQrCode(
                                       mSaleInfo.sale_user_id,
                                       mSaleInfo.distributor_id
                                   ),
                                    mSaleInfo
                                )
                            }
                        }
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * 根据销售ID和经销商ID组装二维码链接
     * saleUserId 销售ID
     * distributorId 经销商ID
     */
    private fun packageSaleInfoQrCode(saleUserId: String?, distributorId: String?): String {
        // Only the host's last character is inspected, so a single slash is added only when one is
        // missing.
        val urlJointSymbol = User.host()[User.host().length - 1].toString()
        val formatQrCodeUrl = StringBuilder().apply {
            // Worked example: a host "h" becomes "h/", while a host "h/" stays as it is. With sale
            // id 12 and distributor id 34, both end as "h/d/12/34".
            append(if (TextUtils.equals(urlJointSymbol, "/")) User.host() else User.host() + "/")
            append("d/")
            append(saleUserId)
            append('/')
            append(distributorId)
        }
        return formatQrCodeUrl.toString()
    }
}
