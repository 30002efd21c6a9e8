/*
 * One reusable TTS text entry; groupId maps to JSON key group_id.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

class Commonly(var id: Long, var ttsText: String, @SerializedName("group_id") var groupId: Long)
