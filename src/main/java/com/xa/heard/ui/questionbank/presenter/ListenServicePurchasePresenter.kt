/*
 * Presenter for buying the listen service. It shows the payment method dialog and turns a server
 * PayResponse into a payment request for WeChat Pay or Alipay. For WeChat, the signed order JSON
 * is unpacked into a PayReq, which the view sends. For Alipay, the signed order string is paid on
 * a pool thread, and the result is handed to the view inside a Message.
 */
package com.xa.heard.ui.questionbank.presenter

import android.app.Activity
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.zennetra.utillib.thread.GeekThreadPool
import com.zennetra.utillib.thread.ThreadType
import com.tencent.mm.opensdk.modelpay.PayReq
import com.xa.heard.extension.showPayBottomDialog
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.view.ListenServicePurchaseView
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.PayResponse
import org.json.JSONObject

class ListenServicePurchasePresenter : APresenter<ListenServicePurchaseView>() {

    companion object {
        /**
         * The factory without a view leaves mView unset until it is assigned elsewhere.
         */
        fun newInstance() = ListenServicePurchasePresenter()
        fun newInstance(listenServicePurchaseView: ListenServicePurchaseView): ListenServicePurchasePresenter {
            var listenServicePurchasePresenter = ListenServicePurchasePresenter()
            listenServicePurchasePresenter.mView = listenServicePurchaseView
            return listenServicePurchasePresenter
        }
    }


    /**
     * 显示底部支付 Dialog
     */
    fun showPayDialog() {

        showPayBottomDialog(mContext) {
            // The chosen payment mode is only shown as a toast.
            ToastUtil.show("Select mode:$it")
        }
    }



    // payMode 0: WeChat pay, 1: Alipay
    private fun toPay(res: PayResponse?, payMode: Int) {
        // A null response, a response that is not ok, or a payMode other than 0 or 1 does nothing.
        if (res != null && res.ret) {
            when (payMode) {
                0 -> {

                    // getString throws if any of the seven keys is missing from the signed data.
                    val json = JSONObject(res.data.order_sign_data)

                    val payReq = PayReq().apply {
                        this.appId = json.getString("appid")
                        this.partnerId = json.getString("partnerid")
                        this.prepayId = json.getString("prepayid")
                        this.nonceStr = json.getString("noncestr")
                        this.timeStamp = json.getString("timestamp")
                        this.packageValue = json.getString("package")
                        this.sign = json.getString("sign")
                    }

                    mView.callWeChatPay(payReq)
                }

                1 -> {

                    // For Alipay, the signed order string is passed on without being parsed.
                    val orderInfo = res.data.order_sign_data

                    // payV2 blocks until payment ends, so it is wrapped in a Runnable for a
                    // background thread. The result map travels in Message.obj, and
                    // callAliPayEvent is called from that worker thread.
                    val ExecuteRunnable = Runnable {
                        val alipay = PayTask(activity as Activity?)
                        val result = alipay.payV2(orderInfo, true)
                        val msg = Message()
                        msg.obj = result
                        mView.callAliPayEvent(msg)
                    }
                    // This is Kotlin's run scope function, so the block only submits the runnable
                    // to the pool; the runnable is not executed on the calling thread.
                    ExecuteRunnable.run {
                        GeekThreadPool.instance.execute(ExecuteRunnable, ThreadType.REAL_TIME)
                    }
                }
            }
        }
    }

}
