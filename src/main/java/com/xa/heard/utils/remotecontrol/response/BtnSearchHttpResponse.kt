/*
 * Gson-mapped response body for a button search: the JSON "data" array becomes a list of
 * BtnSearchBean records, alongside whatever HttpResponse itself maps. Every constructor parameter
 * has a default, so Kotlin generates a no-argument constructor and a key missing from the JSON
 * keeps its default.
 */
package com.xa.heard.utils.remotecontrol.response

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

/**
 * When "data" is absent, the list stays empty.
 */
data class BtnSearchHttpResponse(

    @SerializedName("data")
    val `data`: List<BtnSearchBean> = listOf()
) : HttpResponse() {
    /**
     * Times, loop, week and resIds arrive as raw strings and are not parsed here. A missing id
     * falls back to 0 and missing text to "".
     */
    data class BtnSearchBean(
        @SerializedName("btnType")
        val btnType: String? = "",

        @SerializedName("channelId")
        val channelId: Long? = 0,

        @SerializedName("classId")
        val classId: String? = "",

        @SerializedName("createTime")
        val createTime: String? = "",

        @SerializedName("endTime")
        val endTime: String? = "",

        @SerializedName("id")
        val id: Long? = 0,

        @SerializedName("loop")
        val loop: String? = "",

        @SerializedName("resCount")
        val resCount: Long? = 0,

        @SerializedName("resIds")
        val resIds: String? = "",

        @SerializedName("resName")
        val resName: String? = "",

        @SerializedName("startTime")
        val startTime: String? = "",

        @SerializedName("userId")
        val userId: Long? = 0,

        @SerializedName("userName")
        val userName: String? = "",

        @SerializedName("week")
        val week: String? = ""
    )
}
