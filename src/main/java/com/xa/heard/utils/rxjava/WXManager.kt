package com.xa.heard.utils.rxjava

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat Pay: hands a signed order from the server (bill order_sign_data) to the WeChat app. The
 * result comes back to the app's WXPayEntryActivity.
 */
class WXManager private constructor(context: Context, appId: String) {

    private val api: IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, appId).apply {
        registerApp(appId)
    }

    /** Asks the WeChat app to pay the order (nothing happens where WeChat is not installed). */
    fun pay(appId: String, partnerId: String, prepayId: String, nonceStr: String, timeStamp: String, sign: String) {
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.packageValue = "Sign=WXPay"
        req.sign = sign
        api.sendReq(req)
    }

    companion object {
        @JvmStatic
        fun instance(context: Context, appId: String): WXManager = WXManager(context, appId)
    }
}
