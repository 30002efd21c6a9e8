package com.xa.heard.ui.school.bean

import com.google.gson.JsonObject

/**
 * 教学班级和设备信息
 */
data class TeachingSessionDeviceTimeBean(
    val grade: String = "",
    val classes: String = "",
    val deviceName: String = "",
    val reservationTime: JsonObject = JsonObject(),
    val tabRmsCoursewares: List<TabRmsCoursewareBean> = emptyList()
)
