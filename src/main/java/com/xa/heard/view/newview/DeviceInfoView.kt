/*
 * Callback contract for a device info screen: every method except requestDetailSuccess has an
 * empty default body, so an implementer must supply only that one and overrides the rest as
 * needed.
 */
package com.xa.heard.view.newview

import com.xa.heard.utils.rxjava.response.DeviceDetailResponse
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.view.AppView

/**
 * @location: com.xa.heard.view.newview
 */
interface DeviceInfoView : AppView {
    fun responseModifyDeviceInfo(type: Boolean){

    }

    fun responseUnBind(type: Boolean) {

    }

    fun requestDetailSuccess(share: String?)

    override fun hideLoadView() {

    }

    override fun showLoadView() {

    }

    fun responseDeviceInfo( deviceInfo: DeviceDetailResponse.DeviceInfo ) {

    }

    fun responseDeviceSysInfo(response: DeviceInfoResponse){

    }

    fun requestErrorOrNull() {

    }
}
