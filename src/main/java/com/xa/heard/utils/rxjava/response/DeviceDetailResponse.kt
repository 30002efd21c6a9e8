/*
 * Gson reads the device into data, which stays null when the reply carries none. Absent fields
 * keep their defaults: empty text, and 0 for online_state.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * device/v2/getInfo 的回复：按 mac 或 device_id 查到的设备详情；设备不存在时 data 为空。
 */
class DeviceDetailResponse : HttpResponse() {
    val data: DeviceInfo? = null

    class DeviceInfo {
        var device_id: String = ""
        var device_name: String = ""
        var device_type: String? = ""
        var device_model: String? = ""
        var org_id: String? = ""
        var org_name: String? = ""
        var online_state: Int = 0
    }
}
