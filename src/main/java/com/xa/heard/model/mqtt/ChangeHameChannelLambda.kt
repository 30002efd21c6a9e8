/*
 * Wraps a channel switch as a deferred device command that publishes the captured key to the given
 * device.
 */
package com.xa.heard.model.mqtt

/**
 * 切换频道
 */
private class ChangeHameChannelLambda(private val key: String) :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        // The key is sent unchanged as the whole message body, so the caller must pass the exact
        // payload.
        MQTTManager.getInstance()
            .sendMessage(
                deviceId,
                "/control/channel/set",
                key
            )
        return ""
    }

}

internal fun changeHameChannelControl(key: String): (Boolean, String, String, Boolean) -> String = ChangeHameChannelLambda(key)
