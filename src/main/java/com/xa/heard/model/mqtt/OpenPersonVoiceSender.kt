/*
 * Sends an on or off switch command, chosen by the constructor flag, to the eq_voice topic of
 * deviceId. It is built like the Bluetooth sender but on a different topic, and it always returns
 * an empty string.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

internal class OpenPersonVoiceSender(private val open: Boolean) : (Boolean, String, String, Boolean) -> String {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, unused: Boolean): String {
        JSONObject()
            .put("switch", if (open) "on" else "off")
            .toString()
        .also { message ->
            MQTTManager.getInstance().sendMessage(deviceId, "/control/eq_voice/switch", message)
        }
        return ""
    }
}

internal fun openPersonVoiceControl(open: Boolean): (Boolean, String, String, Boolean) -> String = OpenPersonVoiceSender(open)
