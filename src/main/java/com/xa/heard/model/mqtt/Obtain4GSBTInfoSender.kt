package com.xa.heard.model.mqtt

internal class Obtain4GSBTInfoSender(
    private val mac: String
) : (Boolean, String, String, Boolean) -> String {
    /**
     * Targets the constructor's mac, not deviceId, and sends an empty-object payload.
     */
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, dtu4GControl: Boolean): String {
        MQTTManager.getInstance().sendMessage(mac, "/control/buletooth/get", Obtain4GSBTInfoPayload)
        return ""
    }
}

internal fun obtain4GSBTInfoControl(mac: String): (Boolean, String, String, Boolean) -> String = Obtain4GSBTInfoSender(mac)
