/*
 * Sends the wireless-microphone command to the constructor's mac rather than deviceId. isItc, zone
 * and dtu4GControl are ignored, and the result is always an empty string.
 */
package com.xa.heard.model.mqtt

internal class Obtain4GListenBoxFrequencySender(
    private val mac: String,
    private val code: String
) : (Boolean, String, String, Boolean) -> String {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, dtu4GControl: Boolean): String {
        MQTTManager.getInstance(). sendMessage(mac, "/control/wireless/microphone", Obtain4GListenBoxFrequencyRequestBuilder(code))
        return ""
    }
}

internal fun obtain4GListenBoxFrequencyControl(mac: String, code: String): (Boolean, String, String, Boolean) -> String = Obtain4GListenBoxFrequencySender(mac, code)
