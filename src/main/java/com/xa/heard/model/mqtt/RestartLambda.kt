package com.xa.heard.model.mqtt

object RestartLambda: (Boolean, String, String, Boolean) -> String{
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // A reboot carries an empty JSON object. The zone and dtu4GControl arguments play no part in
        // it.
        MQTTManager.getInstance().sendMessage(deviceId, "/control/sys_reboot/start", "{}")
        return ""
    }
}

internal fun restartControl(): (Boolean, String, String, Boolean) -> String = RestartLambda
