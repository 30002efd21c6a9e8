/*
 * Stateless singleton that sends switch on to the mobile-switch topic of deviceId; isItc and zone
 * are ignored, and an empty string is always returned.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

internal object Open4GNetworkSender : (Boolean, String, String, Boolean) -> String {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, unused: Boolean): String {
        MQTTManager.getInstance().sendMessage(
            deviceId,
            "/control/mobile/switch",
            JSONObject()
                .put("switch", "on")
                .toString()
        )
        return ""
    }
}

internal fun open4GNetworkControl(): (Boolean, String, String, Boolean) -> String = Open4GNetworkSender
