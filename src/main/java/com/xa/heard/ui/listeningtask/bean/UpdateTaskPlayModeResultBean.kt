/*
 * Gson maps the response's "data" field into a DataBean holding a nullable result flag.
 */
package com.xa.heard.ui.listeningtask.bean

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

data class UpdateTaskPlayModeResultBean(
    @SerializedName("data")
    var data: DataBean? = DataBean()
) : HttpResponse() {

    data class DataBean(
        var result: Boolean? = false
    )
}
