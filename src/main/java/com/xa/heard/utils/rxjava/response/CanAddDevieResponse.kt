/*
 * Reply model for devices that can be added; device_id is a String defaulting to "0", and
 * online_state is an Int.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class CanAddDevieResponse : HttpResponse() {

    var data: ArrayList<DataBean> = ArrayList()

    class DataBean {
        /**
         * online_state : 1
         * device_name : 新设备W2w2w2
         * device_id : 0
         */
        var online_state: Int = 0
        var device_name: String = ""
        var device_id: String = "0"
    }

}
