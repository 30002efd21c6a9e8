/*
 * Reply model for adding a device, carrying the new device id and model.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class AddDeviceResult : HttpResponse() {

    var data: Data? = null

    class Data {
        var device_id: Long = 0
        var deviceModel: String = ""
    }

}
