/*
 * Reports the result of checking a typed MAC or a scanned QR code, with a message on failure and
 * the MAC on success.
 */
package com.xa.heard.ui.listenbox.view

import com.xa.heard.view.AppView

interface CheckDeviceInfoView: AppView {

    fun checkInputMacFail(msg: String)

    fun checkQrCodeFail(msg: String)

    fun checkQrCodeSuccess(mac: String)

    fun checkInputMacSuccess(mac: String)

}
