package com.xa.heard.model.mqtt

internal class Obtain4GSListenBoxFrequencySender(
    private val mac: String
) : (Boolean, String, String, Boolean) -> String {
    /**
     * Targets the constructor's mac, not p3, with an empty-object payload.
     */
    override fun invoke(p1 : Boolean, p2 : String,  p3 : String,  p4 : Boolean) : String {
        MQTTManager.getInstance().sendMessage(mac, "/control/microphone/get", Obtain4GSListenBoxFrequencyPayload)
        return ""
    }
}

internal fun obtain4GSListenBoxFrequencyControl(mac: String): (Boolean, String, String, Boolean) -> String = Obtain4GSListenBoxFrequencySender(mac)
