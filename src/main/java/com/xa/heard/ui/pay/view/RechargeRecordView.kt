/*
 * Callback contract through which a view receives the list of recharge records.
 */
package com.xa.heard.ui.pay.view

import com.xa.heard.utils.rxjava.response.UptoRecordResponse
import com.xa.heard.view.AppView

interface RechargeRecordView : AppView {
    /**
     * 返回充值记录数据
     */
    fun callbackRechargeData(list: List<UptoRecordResponse.DataBean>)
}
