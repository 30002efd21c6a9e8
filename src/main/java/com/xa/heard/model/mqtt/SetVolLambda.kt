/*
 * Publishes a general volume control request in the same way as the other volume lambdas. endpoint
 * is set to the zone with the endpoint topic, or to empty with the player topic, and then the bean
 * is serialized.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.mqttbean.MqttControlRequestBean
import com.xa.heard.utils.ClassOrJsonUtils

class SetVolLambda(private val controlRequest: MqttControlRequestBean): (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // Both branches assign endpoint, so the value left from an earlier invoke never reaches
        // the JSON.
        if (chooseZone){
            controlRequest.endpoint = zone
            MQTTManager.getInstance().sendMessage(deviceId, "/control/endpoint/vol/set", ClassOrJsonUtils.toJson(controlRequest))
        }else{
            controlRequest.endpoint = ""
            MQTTManager.getInstance().sendMessage(deviceId, "/control/player/vol/set", ClassOrJsonUtils.toJson(controlRequest))
        }
        return ""
    }
}

internal fun setVolControl(controlRequest: MqttControlRequestBean): (Boolean, String, String, Boolean) -> String = SetVolLambda(controlRequest)
