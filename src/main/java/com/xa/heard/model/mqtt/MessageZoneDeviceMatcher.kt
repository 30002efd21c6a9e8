/*
 * Decides whether a stored device is the target of an incoming message, using the topic, the
 * device id and the JSON body; on hl-ip- topics both server MAC and zone must match.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.databasebean.DevicesBean
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal class MessageZoneDeviceMatcher(private val topic: String, private val dev: String, private val json: JSONObject) :
    Lambda<Boolean>(1),
    Function1<DevicesBean, Boolean> {
    override fun invoke(devicesBean: DevicesBean): Boolean {
        if (topic.contains("hl-ip-")) {
            if (devicesBean.serverMac == dev) {
                // On an hl-ip- topic, a body with no zone key never matches.
                if (json.has("zone")) {
                    if (devicesBean.deviceIp == json.getString("zone")) {
                        return true
                    }
                }
            }
            return false
        } else {
            return devicesBean.mac == dev
        }
    }
}
