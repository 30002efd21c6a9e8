/*
 * Callbacks for the 4G loudspeaker screen: device status arrives either as an active or a passive
 * report, each possibly null, and a device-info request ends in success with data or in a bare
 * failure.
 */
package com.xa.heard.ui.listenbox.view

import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.view.AppView

interface Loudspeaker4GNetWorkView: AppView {

    fun activeBackDeviceSysData(sysStatus: GetAudioStatusResultBean?)


    fun passiveBackDeviceSysData(sysStatus: GetAudioStatusResultBean?)


    fun requestDeviceInfoFail()


    fun requestDeviceInfoSuccess(data: DeviceInfoResponse.DeviceInfoBean)


}
