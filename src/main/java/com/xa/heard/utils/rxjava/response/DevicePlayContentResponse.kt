package com.xa.heard.utils.rxjava.response

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

/**
 * The text of a resource a device plays; descr is HTML.
 */
class DevicePlayContentResponse : HttpResponse() {
    @SerializedName("data")
    var dataBean: DataBean = DataBean()

    class DataBean {
        var descr: String? = ""
    }
}
