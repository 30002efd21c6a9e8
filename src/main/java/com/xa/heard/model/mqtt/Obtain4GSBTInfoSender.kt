package com.xa.heard.model.mqtt

internal class Obtain4GSBTInfoSender(
    private val mac: String
) : (Boolean, String, String, Boolean) -> String {
    /**
     * Targets the constructor's mac, not p3, and sends an empty-object payload.
     */
    override fun invoke(p1 : Boolean, p2 : String,  p3 : String,  p4 : Boolean) : String {
        MQTTManager.getInstance().sendMessage(mac, "/control/buletooth/get", Obtain4GSBTInfoPayload)
        return ""
    }
}

internal fun obtain4GSBTInfoControl(mac: String): (Boolean, String, String, Boolean) -> String = Obtain4GSBTInfoSender(mac)
