/*
 * Wraps a bluetooth-code request as a deferred command. It targets the captured mac instead of the
 * deviceId argument, and it hands sendMessage a body builder that receives the client id.
 */
package com.xa.heard.model.mqtt

/**
 * 获取收音盒蓝牙码
 */
private class ListenBoxCodeLambda(private val mac: String?, private val code: String) :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance()
            .sendMessage(
                mac.toString(),
                "/control/bluetooth/code", ListenBoxCodeClientLambda(code)
            )
        return ""
    }

}

internal fun getListenBoxCodeControl(mac: String?, code: String): (Boolean, String, String, Boolean) -> String = ListenBoxCodeLambda(mac, code)
