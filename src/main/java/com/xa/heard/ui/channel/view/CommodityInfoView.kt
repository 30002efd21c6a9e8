/*
 * View contract for a commodity detail screen. A presenter reads the product id, binding state,
 * scan data and QR code from it, then pushes back commodity data, the unbinding outcome, the
 * banner position or an error message.
 */
package com.xa.heard.ui.channel.view

import android.view.View

import com.xa.heard.utils.rxjava.response.channel.CommodInfoResponse
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse
import com.xa.heard.view.AppView

interface CommodityInfoView : AppView {
    fun callbackCommodityData(data: CommodInfoResponse.CommodityData?)
    fun refreshBannerIndicatorType(position: Int)
    val parentContextView: View?
    val productId: String
    val showCommodityInfo: CommodInfoResponse.CommodityData?
    fun callbackUnBindingType(type: Boolean)
    val bindingType: Boolean
    val scanQrData: ScanQrCodeResponse.ScanQrData?
    // 获取二维码内容,使用的商品编号
    val bindingQrCode: String?
    fun requestError(errMsg: String?)
}
