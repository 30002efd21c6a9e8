/*
 * View callback delivering QR code content together with its non-null scan data.
 */
package com.xa.heard.ui.channel.view

import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse
import com.xa.heard.view.AppView

interface SalePersonalQRInfoView : AppView {
    fun callbackSaleQrCode(qrCodeData: String, data: ScanQrCodeResponse.ScanQrData)
}
