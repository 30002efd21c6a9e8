/*
 * Contract a view implements to receive exchange records and redemption success, and to expose its
 * window token and focused view.
 */
package com.xa.heard.ui.pay.view

import android.os.IBinder
import android.view.View

import com.xa.heard.model.bean.mqttbean.Record
import com.xa.heard.view.AppView

interface ExchangeCenterView : AppView {
    /**
     * 回调兑换记录集合
     */
    fun backExchangeRecordData(list: List<Record>)

    /**
     * 兑换成功之后调用
     */
    fun exchangeCodeSuccess()

    val activityWindowToken: IBinder?

    val activityCurrentFocus: View?
}
