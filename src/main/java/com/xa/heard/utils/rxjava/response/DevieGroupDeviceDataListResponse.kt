/*
 * Response listing devices of a device group; each item holds a nullable string id and
 * Device_name, and the list starts empty.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class DevieGroupDeviceDataListResponse : HttpResponse() {
    var data: DataBean? = null

    class DataBean {
        var items: List<ItemBean> = ArrayList()
    }

    class ItemBean {
        var id: String? = null
        var Device_name: String? = null
    }
}
