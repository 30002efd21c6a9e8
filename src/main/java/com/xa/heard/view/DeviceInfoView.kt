/*
 * Declares device-info and unbind callbacks, all with empty default bodies, so implementers
 * override only what they need.
 */
package com.xa.heard.view

import com.xa.heard.utils.rxjava.response.DeviceInfoResponse

/**
 * View callbacks for device info and unbinding.
 */
interface DeviceInfoView: AppView {

    fun responseUnBind(type: Boolean) {}

    fun responseDeviceInfo(response: DeviceInfoResponse) {}

    /**
     * Loading indicators from AppView do nothing unless an implementer overrides them.
     */
    override fun showLoadView(){}

    override fun hideLoadView(){}

    fun requestErrorOrNull() {}
}
