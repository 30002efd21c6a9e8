/*
 * Builds the JSON request body for a task-list query from a client id; the zone key is added only
 * when isItc is true and is otherwise left out entirely.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

internal class GetTaskListRequestBuilder(
    private val scope: String,
    private val isItc: Boolean,
    private val zone: String
) : (String) -> String {
    override fun invoke(clientId: String): String {
        return JSONObject()
            .put("client_id", clientId)
            .put("curr_or_all", scope)
            .apply {
                if (isItc) {
                    put("zone", zone)
                }
            }
            .toString()
    }
}
