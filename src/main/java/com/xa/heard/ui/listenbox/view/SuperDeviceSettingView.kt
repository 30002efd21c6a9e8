/*
 * Contract for a device settings screen: most methods deliver results such as status, unbinding,
 * Bluetooth info and sound mode, while a few getters let the caller pull the current device, a
 * FragmentManager and four channel TextViews from the implementer.
 */
package com.xa.heard.ui.listenbox.view

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.xa.heard.eventbus.UpdateVol
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.view.AppView

interface SuperDeviceSettingView: AppView {

    fun activeBackDeviceSysData(sysStatus: GetAudioStatusResultBean?)

    fun activeBackListenSeekVolume(vol: UpdateVol?)

    fun passiveBackDeviceSysData(sysStatus: GetAudioStatusResultBean?)

    fun responseDeviceSysInfo(response: DeviceInfoResponse)

    fun responseUnBind(type: Boolean)

    fun btInfoResult(
        status: Boolean,
        nowBtName: String,
        nowBtPassword: String,
        btStatus: String
    )

    /**
     * May be null, so callers must handle the case where no device was passed in.
     */
    fun getIntentPutDevice(): DevicesBean?

    fun getSuperFragmentManager(): FragmentManager

    fun requestErrorOrNull()

    fun soundModeResult(status: Boolean, mode: Int)

    fun callbackEditName(name: String)

    /**
     * These four getters hand out live TextViews, so the caller writes channel text straight into
     * the implementer's layout.
     */
    fun getShowMCAChannelStatusView(): TextView

    fun getShowMCAChannelView(): TextView

    fun getShowMCBChannelStatusView(): TextView

    fun getShowMCBChannelView(): TextView

    fun callbackDeviceConnectBle()

    fun onDownSingleMode(model: String)
}
