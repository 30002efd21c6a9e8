/*
 * Switches a device's audio mode by putting the constructor's mode into a fresh AudioModeBean and
 * publishing the serialized bean. The result is always an empty string.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.mqttbean.AudioModeBean
import com.xa.heard.utils.ClassOrJsonUtils

class SwitchAudioModeLambda(private val mode: Int): (Boolean, String, String, Boolean) -> String{
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // Inside apply, a plain mode would name the bean's own property, so
        // this@SwitchAudioModeLambda is needed to read the lambda's field.
        MQTTManager.getInstance().sendMessage(deviceId, "/control/audio_mode/switch", ClassOrJsonUtils.toJson(AudioModeBean().apply { this.mode = this@SwitchAudioModeLambda.mode }))
        return ""
    }
}

internal fun switchAudioModeControl(mode: Int): (Boolean, String, String, Boolean) -> String = SwitchAudioModeLambda(mode)
