/*
 * Holds one button resource record that Gson fills from the SerializedName keys. Every field has a
 * default, so a missing key leaves that default.
 */
package com.xa.heard.ui.school.bean

import com.google.gson.annotations.SerializedName

/**
 * isTeacher has no SerializedName and defaults to true.
 */
data class ButtonResBean(
    @SerializedName("btnType")
    val btnType: String = "",
    @SerializedName("classId")
    val classId: String = "",
    @SerializedName("createTime")
    val createTime: String = "",
    @SerializedName("endTime")
    val endTime: String = "",
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("loop")
    val loop: String = "",
    @SerializedName("resCount")
    val resCount: Int = 0,
    @SerializedName("resIds")
    val resIds: String = "",
    @SerializedName("resName")
    val resName: String = "",
    @SerializedName("startTime")
    val startTime: String = "",
    @SerializedName("userId")
    val userId: Long = 0L,
    @SerializedName("userName")
    val userName: String = "",
    @SerializedName("week")
    val week: String = "",
    val isTeacher:Boolean=true
) {
    // Keeps the weekday prefix only on the first entry of the comma-separated list
    fun getWeekString(): String {
        // For week "X,Y,Z", split gives three parts. Each part after the first loses the fixed
        // prefix, and the parts are rejoined with a different separator.
        return week.split(",").mapIndexed { index, it ->
            if (index == 0) {
                it
            } else {
                // removePrefix leaves a part unchanged when it lacks the prefix.
                it.removePrefix("\u661f\u671f")
            }
        }.joinToString("\u3001")
    }
}
