/*
 * Response extending HttpResponse whose Gson "data" key holds a nullable task play mode; the
 * constructor defaults give a DataBean with mode 0.
 */
package com.xa.heard.ui.listeningtask.bean

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

data class TaskPlayModeBean (
    @SerializedName("data")
    var data: DataBean? = DataBean()
) : HttpResponse() {
    data class DataBean (
        var taskPlayMode: Int? = 0
    )
}
