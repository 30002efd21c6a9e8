/*
 * Playback task settings from play_volume, play_repeat and device_list. Volume defaults to -1,
 * repeat to 0, and devices to empty.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

class TaskInfo(
        @SerializedName("play_volume")
        var volume: Int = -1,
        @SerializedName("play_repeat")
        var repeat: Int = 0,
        @SerializedName("device_list")
        var deviceList: List<String> = ArrayList()
)
