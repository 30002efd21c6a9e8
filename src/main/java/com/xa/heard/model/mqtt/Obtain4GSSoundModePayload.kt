/*
 * Always yields an empty JSON object, whatever client id it receives.
 */
package com.xa.heard.model.mqtt

internal object Obtain4GSSoundModePayload : (String) -> String {
    override fun invoke(clientId: String): String {
        return """{}"""
    }
}
