/*
 * Declares two payment hand-offs: an Android Message for the Alipay event and a WeChat PayReq.
 */
package com.xa.heard.ui.questionbank.view

import android.os.Message
import com.tencent.mm.opensdk.modelpay.PayReq
import com.xa.heard.view.AppView

interface ListenServicePurchaseView : AppView {

    fun callAliPayEvent(msg: Message)

    fun callWeChatPay(pay: PayReq)
}
