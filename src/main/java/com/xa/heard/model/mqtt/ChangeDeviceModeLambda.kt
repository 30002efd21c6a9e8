/*
 * Wraps a work-mode switch as a deferred device command. Invoking it sends the captured mode
 * string under the work_mode key to the given device.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

/**
 * 切换工作模式
 */
private class ChangeDeviceModeLambda(private val mode: String) :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        // The zone and list-limit arguments are not used here; only the device id selects the
        // target.
        MQTTManager.getInstance()
            .sendMessage(
                deviceId,
                "/control/mode/change",
                JSONObject()
                    .put("work_mode", mode)
                    .toString()
            )
        return ""
    }

}

internal fun changDeviceModeControl(mode: String): (Boolean, String, String, Boolean) -> String = ChangeDeviceModeLambda(mode)
