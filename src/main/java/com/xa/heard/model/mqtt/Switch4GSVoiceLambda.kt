/*
 * Publishes a sound mode number to a device as a JSON object with a single mode key. The zone
 * arguments are not used, and the result is always an empty string.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

class Switch4GSVoiceLambda(private val mode: Int): (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // mode is written as a JSON number, for example mode 2 gives a body with mode set to 2.
        MQTTManager.getInstance()
            .sendMessage(deviceId, "/control/sound/mode", JSONObject().put("mode", mode).toString())
        return ""
    }
}

internal fun switch4GSVoiceControl(mode: Int): (Boolean, String, String, Boolean) -> String = Switch4GSVoiceLambda(mode)
