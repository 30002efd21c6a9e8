/*
 * Contract for the wallet screen: it receives the balance and recharge card list, launches Alipay
 * or WeChat payment from order info, and supplies the selected card.
 */
package com.xa.heard.ui.pay.view

import com.xa.heard.utils.rxjava.response.WalletUptoResponse
import com.xa.heard.view.AppView

interface NewMyWalletView : AppView {
    /**
     * 回调-我的余额
     *
     */
    fun updateMyBalanceData(num: String)

    /**
     * 回调-充值卡片集合
     */
    fun responseRechargeCardData(list: List<WalletUptoResponse.DataBean>)

    /**
     * 唤起支付宝 支付
     */
    fun wakeUpAliPay(orderInfo: String)

    /**
     * 唤起微信 支付
     */
    fun wakeUpWeChatPay(orderInfo: String)

    fun getSelectWalletData(): WalletUptoResponse.DataBean?
}
