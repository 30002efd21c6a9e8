/*
 * Maps an organisation's id, name and device list from snake_case keys.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

class OrgInfo (
    @SerializedName("org_id") var id: String,
    @SerializedName("org_name") var name: String,
    @SerializedName("device") var devs: List<DevInfo> = ArrayList()
)
