/*
 * Response type carrying a list of device records, each tying a terminal to a device id with
 * status and timestamps.
 */
package com.xa.heard.utils.rxjava.response.listenbox

import com.xa.heard.model.network.HttpResponse

class DeviceBoxListResponse: HttpResponse() {
    /**
     * Starts as an empty list rather than null.
     */
    var data = arrayListOf<SearchBluetoothDeviceBean>()
    data class SearchBluetoothDeviceBean(
            val id: String,
            val device_id: Long,
            val terminal_id: String,
            var terminal_name: String,
            val status: Int,
            val create_time: String,
            val update_time: String
    )
}
