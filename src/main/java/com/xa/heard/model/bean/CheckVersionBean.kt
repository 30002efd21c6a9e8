/*
 * Models a version-check response: inherited HttpResponse fields plus a payload under the JSON key
 * data.
 */
package com.xa.heard.model.bean

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

data class CheckVersionBean(
    @SerializedName("data")
    var `data`: Any
): HttpResponse() {
    /**
     * Gson does not fill this type from data, because data is typed Any.
     */
    data class DataBean(
        @SerializedName("enable")
        val enable: String,
        @SerializedName("server_url")
        val server_url: String
    )
}
