/*
 * Maps JSON keys id, device_name and device_state onto a device's id, name and state, defaulting
 * state to 1.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

class DevInfo(@SerializedName("id")
                   var id: String = "",
                   @SerializedName("device_name")
                   var name: String = "",
                   @SerializedName("device_state")
                   var state: Int = 1)
