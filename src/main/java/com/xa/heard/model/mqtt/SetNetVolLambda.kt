/*
 * Serializes a network volume request bean and publishes it to the endpoint volume topic when
 * chooseZone is true, or to the player volume topic when it is false. Before serializing, endpoint
 * becomes the zone or an empty string.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.mqttbean.MqttNetRequestBean
import com.xa.heard.utils.ClassOrJsonUtils

class SetNetVolLambda(private val volRequest: MqttNetRequestBean): (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // Setting endpoint before toJson matters, because the serialized text is taken from the
        // bean as it is at that moment.
        if (chooseZone){
            volRequest.endpoint = zone
            MQTTManager.getInstance().sendMessage(deviceId, "/control/endpoint/vol/set", ClassOrJsonUtils.toJson(volRequest))
        }else{
            volRequest.endpoint = ""
            MQTTManager.getInstance().sendMessage(deviceId, "/control/player/vol/set", ClassOrJsonUtils.toJson(volRequest))
        }
        return ""
    }
}

internal fun setNetVolControl(volRequest: MqttNetRequestBean): (Boolean, String, String, Boolean) -> String = SetNetVolLambda(volRequest)
