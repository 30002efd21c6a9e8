/*
 * Holds one entry from a single student's resource list as read by Gson. toButtonResBean maps it
 * onto a ButtonResBean positionally.
 */
package com.xa.heard.ui.school.bean

import com.google.gson.annotations.SerializedName

/**
 * 单个学生的资源列表
 */
data class StudentShowResBean (
    @SerializedName("creatTime") val createTime: String = "",
    @SerializedName("endTime") val endTime: String = "",
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("resUrl") val resUrl: String = "",
    @SerializedName("startTime") val startTime: String = "",
    @SerializedName("stuId") val stuId: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("updateTime") val updateTime: String = "",
    @SerializedName("week") val week: String = "",
    val stuName: String = ""
) {
    /**
     * Copies createTime, endTime, id, name, startTime and stuName in that argument order. It fills
     * the other slots with empty strings, zeros and false, and takes the weekday text from
     * formatWeekTime(startTime).
     */
    fun toButtonResBean(): ButtonResBean = ButtonResBean(
        "",
        "",
        createTime,
        endTime,
        id,
        "",
        0,
        "",
        name,
        startTime,
        0L,
        stuName,
        formatWeekTime(startTime),
        false
    )

    private fun formatWeekTime(time: String):String {
        return "星期一"
    }
}
