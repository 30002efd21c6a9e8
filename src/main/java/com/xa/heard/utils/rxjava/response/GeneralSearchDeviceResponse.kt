/*
 * Carries a device search reply, whose data wraps a mutable list of devices, each with a name and
 * id.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class GeneralSearchDeviceResponse : HttpResponse() {
    /**
     * Only this class can assign it, and it starts null, so readers must null-check before using
     * items.
     */
    var data : DeviceDataInfo? = null
        private set

    data class DeviceDataInfo(
        var items : MutableList<DeviceBean>
    )
    data class DeviceBean(
        var device_name : String ,
        var id : Long
    )

}
