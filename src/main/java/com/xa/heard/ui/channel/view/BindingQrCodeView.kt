/*
 * View callbacks for delivering scanned sale-number data, possibly null, and hiding the screen's
 * soft keyboard.
 */
package com.xa.heard.ui.channel.view

import com.xa.heard.utils.rxjava.response.channel.ScanSaleNumberResponse
import com.xa.heard.view.AppView

interface BindingQrCodeView : AppView {
    fun callbackScanSaleNumberData(data: ScanSaleNumberResponse.ScanQrData?)
    fun hideThisActivitySoftKeyboard()
}
