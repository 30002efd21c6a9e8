/*
 * Builds the player-state request body for a client id, adding the captured zone only when isItc
 * is true.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

/**
 * 获取当前播放状态等 client
 */
internal class SpeakerStateClientLambda(private val isItc: Boolean, private val zone: String) :
    (String) -> String {
    override fun invoke(client: String): String {
        return JSONObject().run {
            put("client_id", client)
            if (isItc) {
                put("zone", zone)
            }
            toString()
        }
    }

}
