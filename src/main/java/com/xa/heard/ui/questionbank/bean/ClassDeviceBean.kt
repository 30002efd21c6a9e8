/*
 * Gson-mapped device id, name and MAC, with canCheck and checked flags that default to checkable
 * and unchecked.
 */
package com.xa.heard.ui.questionbank.bean

import com.google.gson.annotations.SerializedName

data class ClassDeviceBean(
    @SerializedName("id")
    val deviceId: Long = 0,
    @SerializedName("device_name")
    val deviceName: String = "",
    @SerializedName("mac")
    val deviceMac: String = "",
    var canCheck: Boolean = true,
    var checked: Boolean = false,
    )
