/*
 * Wraps a Bluetooth rename as a deferred device command. Invoking it publishes the captured name
 * as a one-field JSON object to the given device id.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

/**
 * 修改蓝牙名称
 */
private class ChangeBluetoothNameLambda(private val name: String) :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance()
            .sendMessage(
                deviceId,
                "/control/buletooth/name",
                JSONObject()
                    .put("name", name)
                    .toString()
            )
        // No id is reported for this command, so the caller gets an empty string.
        return ""
    }

}

internal fun change4GSBTNameControl(name: String): (Boolean, String, String, Boolean) -> String = ChangeBluetoothNameLambda(name)
