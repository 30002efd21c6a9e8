/*
 * Control command that sends Wi-Fi credentials to one device as JSON on its wifi/set topic,
 * exposed through wifiSetControl as a four-argument function returning a string.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.mqttbean.ControlWifiSetBean
import com.xa.heard.utils.ClassOrJsonUtils
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

internal class SpeakerControlWifiSetLambda(private val ssid: String, private val password: String) : Lambda<String>(4),
    Function4<Boolean, String, String, Boolean, String> {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, dtu4GControl: Boolean): String {
        // The credentials come from the constructor, so each wifiSetControl call binds one ssid
        // and password pair into the returned function.
        val controlWifiSetBean = ControlWifiSetBean()
        controlWifiSetBean.ssid = ssid
        controlWifiSetBean.passwd = password
        // Only deviceId from the four arguments decides the recipient; isItc, zone and dtu4GControl
        // are ignored.
        MQTTManager.getInstance().sendMessage(deviceId, "/control/wifi/set", ClassOrJsonUtils.toJson(controlWifiSetBean))
        // The result is always an empty string.
        return ""
    }
}

internal fun wifiSetControl(ssid: String, password: String): (Boolean, String, String, Boolean) -> String = SpeakerControlWifiSetLambda(ssid, password)::invoke
