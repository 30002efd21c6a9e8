/*
 * A stateless delete-all-tasks command, so a single object is shared by every call of the factory.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

/**
 * 删除所有任务
 */
private object DelAllTaskLambda :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance().sendMessage(
            deviceId,
            "/control/task/del_all",
            if (is77) JSONObject().put("zone", zone).toString() else "{}"
        )
        return ""
    }

}

internal fun delAllTaskControl(): (Boolean, String, String, Boolean) -> String = DelAllTaskLambda
