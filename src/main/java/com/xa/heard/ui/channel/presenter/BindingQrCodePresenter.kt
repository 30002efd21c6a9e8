/*
 * Sends bind and phone-check requests to the distributor API and reports the results to the
 * attached BindingQrCodeView. The loading view is shown when a request starts and hidden once it
 * ends. mView must be set, for example through newInstance(v), before either request runs.
 */
package com.xa.heard.ui.channel.presenter

import android.text.TextUtils
import android.widget.EditText
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.channel.view.BindingQrCodeView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.channel.ScanSaleNumberResponse

class BindingQrCodePresenter : APresenter<BindingQrCodeView>() {
    companion object {
        fun newInstance(): BindingQrCodePresenter {
            return BindingQrCodePresenter()
        }

        fun newInstance(v: BindingQrCodeView): BindingQrCodePresenter {
            val presenter = BindingQrCodePresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * onResponse receives the response's ret flag, or false when the response is null. On a failed
     * request, over(false) only hides the loading view, so onResponse is not called.
     */
    fun requestBindingQrCode(code: String,productId:String, phone: String, onResponse: (ret: Boolean) -> Unit = {}) {
        mView.showLoadView()
        Request.request(HttpUtil.distributorApi().bindingQrCode(code,productId,phone), "绑定商品", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                mView.hideLoadView()
                onResponse(response?.ret ?: false)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    fun checkPhoneNumIsSale(editView:EditText){
        val phoneNum = editView.text.toString()
        mView.showLoadView()
        // 手机号须为11位
        if (TextUtils.isEmpty(editView.text.toString()) || phoneNum.length != 11) {
            StandToastUtil.showMsg(mContext.getString(R.string.binding_goods_check_sale_number_error))
            mView.hideLoadView()
            return
        }
        Request.request(HttpUtil.distributorApi().checkPhoneNumIsSale(phoneNum), "", object : Result<ScanSaleNumberResponse>() {
            override fun get(response: ScanSaleNumberResponse?) {
                mView.hideLoadView()
                if (response != null && response.ret) {
                    mView.hideThisActivitySoftKeyboard()
                }
                // The data is forwarded even when ret is false. It is null when the response is
                // null. The keyboard is hidden only on success.
                mView.callbackScanSaleNumberData(response?.data)
            }

            override fun fail(errCode: Int, errMsg: String?): Boolean {

                mView.hideLoadView()
                // Only this error code makes the view receive null data. Every failure still goes
                // to the default fail handling.
                if (errCode == 4020003) {
                    mView.callbackScanSaleNumberData(null)
                }
                return super.fail(errCode, errMsg)
            }

            // Left empty because get and fail already hide the loading view.
            override fun over(success: Boolean) {

            }
        })
    }

}
