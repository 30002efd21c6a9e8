/*
 * Turns a client id into a JSON body holding that id and the captured command code.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

internal class ListenBoxCodeClientLambda(private val code: String) :
    (String) -> String {
    override fun invoke(client: String): String {
        return JSONObject().run {
            put("client_id", client)
            put("command", code)
            toString()
        }
    }

}
