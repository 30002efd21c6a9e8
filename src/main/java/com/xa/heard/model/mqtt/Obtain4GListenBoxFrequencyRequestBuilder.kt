/*
 * Builds a wireless-microphone command body with msg_id from SecurityUtils.getDeviceUNID and
 * command set to code; the supplied client id is ignored.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.AApplication
import com.xa.heard.utils.SecurityUtils

import org.json.JSONObject

internal class Obtain4GListenBoxFrequencyRequestBuilder(private val code: String) : (String) -> String {
    override fun invoke(clientId: String): String {
        val json = JSONObject()
        json.put("msg_id", SecurityUtils.getDeviceUNID(AApplication.context))
        json.put("command", code)
        return json.toString()
    }
}
