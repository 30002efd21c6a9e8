package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.databasebean.DevicesBean
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * For "hl-ip-" topics, zone must hold the device IP and dev the server MAC; otherwise zone is
 * unused.
 */
internal class ZoneDeviceMatcher(private val topic: String, private val dev: String, private val zone: String) : Lambda<Boolean>(1),
    Function1<DevicesBean, Boolean> {
    override fun invoke(devicesBean: DevicesBean): Boolean {
        // "hl-ip-" topics identify a device by its server MAC plus IP instead of its own MAC
        return if (topic.contains("hl-ip-")) {
            devicesBean.serverMac == dev && devicesBean.deviceIp == zone
        } else {
            devicesBean.mac == dev
        }
    }
}
