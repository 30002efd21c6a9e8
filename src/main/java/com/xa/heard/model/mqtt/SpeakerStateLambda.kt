/*
 * A stateless player-state query shared as one object. Invoking it passes the is77 flag and zone
 * to a body builder that receives the client id, then returns an empty string.
 */
package com.xa.heard.model.mqtt

/**
 * 获取当前播放状态等
 */
private object SpeakerStateLambda :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance()
            .sendMessage(
                deviceId,
                "/control/player/get", SpeakerStateClientLambda(is77, zone)
            )
        return ""
    }

}

internal fun getSpeakerStateControl(): (Boolean, String, String, Boolean) -> String = SpeakerStateLambda
