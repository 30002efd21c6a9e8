/*
 * Wraps a network settings change as a deferred device command. Invoking it sends only the
 * non-empty settings to the network topic and returns an empty string.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

/**
 * 修改IP
 */
private class EditIpLambda(
    private val ip: String,
    private val mask: String,
    private val gate: String,
    private val dns: String,
    private val cache: String,
) :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance().sendMessage(
            deviceId,
            "/control/network/set", JSONObject().run {
                // Each empty argument is skipped. For example, passing only a new dns value sends
                // a body with just the dns key, and with all five arguments empty the body is {}.
                if (ip.isNotEmpty()) put("ip", ip)
                if (mask.isNotEmpty()) put("mask", mask)
                if (gate.isNotEmpty()) put("gate", gate)
                if (dns.isNotEmpty()) put("dns", dns)
                if (cache.isNotEmpty()) put("cache_server_ip", cache)
                toString()
            })
        return ""
    }

}

internal fun editIpControl(ip: String, mask: String, gate: String, dns: String, cache: String): (Boolean, String, String, Boolean) -> String = EditIpLambda(ip, mask, gate, dns, cache)
