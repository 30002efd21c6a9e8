/*
 * Gson model of one pushed playback task: JSON keys are mapped onto the fields through
 * SerializedName, and every field has a default so missing keys keep a fallback value. The repeat
 * count and volume defaults are read from SpeakerShared each time an instance is built without
 * them. The target devices and groups are nullable because the payload can carry null for them.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName
import com.xa.heard.utils.shared.SpeakerShared

/**
 * failState defaults to -1, which is neither 0 (success) nor 1 (failure), so a message that never
 * reported a result can be told apart from either outcome.
 */
class PushMessage(
    var id: Long = 0,
    @SerializedName("task_id")
    var taskId: String = "",
    var duration: Long = 0,
    @SerializedName("play_time")
    var playTime: String = "",


    @SerializedName("week_play_time")
    var weekPlayTime: String = "",

    @SerializedName("task_week")
    var taskWeeks: String = "",

    @SerializedName("create_time")
    var pushTime: String = "",
    var type: Int = 0,

    @SerializedName("task_type")
    var taskType: Int = 0,

    @SerializedName("play_state")
    var playState: Int = 0,

    // 是否执行播放成功/失败
    @SerializedName("play_fail_visible")
    var showFailInfo: Int = 0,

    // 播放状态 0-成功  1-失败
    @SerializedName("play_fail_state")
    var failState: Int = -1,

    // 失败的播放终端和原因
    @SerializedName("fail_info")
    var failInfo: List<FailInfo> = arrayListOf(),

    var ttsText: String = "",

    @SerializedName("file_path")
    var filePath: String = "",

    @SerializedName("org_file_id")
    var resId: String = "",

    @SerializedName("play_repeat")
    var times: Int = SpeakerShared.getLoop(),

    @SerializedName("play_volume")
    var volum: Int = SpeakerShared.getVolume(),

    @SerializedName("org_Info")
    var orgs: List<OrgInfo> = arrayListOf<OrgInfo>(),

    @SerializedName("device_ids")
    var device_ids: String? = "",
    @SerializedName("device_groups")
    var device_groups: String? = "",
    // 文本消息推送时的语音设置
    var tcode: String = "",
    var pcode: Long = 0,
    var gender: String = ""
) {

    /**
     * This is declared in the body rather than the constructor, so callers set it after
     * construction.
     */
    var playSource = 0 // 0-正常播放 1-校园播放
}
