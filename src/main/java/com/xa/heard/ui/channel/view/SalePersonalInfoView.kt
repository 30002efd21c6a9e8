/*
 * View callbacks returning a join-state flag and the scanned salesperson data, which may be null.
 */
package com.xa.heard.ui.channel.view

import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse
import com.xa.heard.view.AppView

interface SalePersonalInfoView : AppView {
    fun callbackJoinState(type: Boolean)
    fun callbackSaleInfoData(data: ScanQrCodeResponse.ScanQrData?)
}
