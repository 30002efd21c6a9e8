/*
 * Queries the sound-get topic on the device addressed by mac. isItc, zone, deviceId and
 * dtu4GControl are all ignored, and an empty string is always returned.
 */
package com.xa.heard.model.mqtt

internal class Obtain4GSSoundModeSender(
    private val mac: String
) : (Boolean, String, String, Boolean) -> String {
    /**
     * Targets the constructor's mac, not deviceId, with an empty-object payload.
     */
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, dtu4GControl: Boolean): String {
        MQTTManager.getInstance().sendMessage(mac, "/control/sound/get", Obtain4GSSoundModePayload)
        return ""
    }
}

internal fun obtain4GSSoundModeControl(mac: String): (Boolean, String, String, Boolean) -> String = Obtain4GSSoundModeSender(mac)
