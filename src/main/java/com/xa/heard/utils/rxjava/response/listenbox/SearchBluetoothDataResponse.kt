/*
 * Response type carrying at most one device record, with the same fields as the record nested in
 * DeviceBoxListResponse.
 */
package com.xa.heard.utils.rxjava.response.listenbox

import com.xa.heard.model.network.HttpResponse

class SearchBluetoothDataResponse: HttpResponse() {
    /**
     * Stays null until a value is assigned.
     */
    var data: SearchBluetoothDeviceBean? = null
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
