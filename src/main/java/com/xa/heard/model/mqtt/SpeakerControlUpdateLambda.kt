/*
 * Control command that starts an OTA update by sending an empty JSON object to one device's
 * ota_update/start topic; updateControl exposes it as a four-argument function.
 */
package com.xa.heard.model.mqtt

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

internal object SpeakerControlUpdateLambda : Lambda<String>(4), Function4<Boolean, String, String, Boolean, String> {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, dtu4GControl: Boolean): String {
        // Only deviceId is used.
        MQTTManager.getInstance().sendMessage(deviceId, "/control/ota_update/start", "{}")
        return ""
    }
}

internal fun updateControl(): (Boolean, String, String, Boolean) -> String = SpeakerControlUpdateLambda::invoke
