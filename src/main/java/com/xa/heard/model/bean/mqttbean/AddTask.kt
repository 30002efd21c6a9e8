package com.xa.heard.model.bean.mqttbean

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.bean.BaseBean

/**
 * The task sent to a device on /control/task/add (and modify): Speaker fills it, the senders add
 * the zone and turn it into JSON. The snake_case names are the ones the device's task list
 * answers with (GetTaskListRespBean); "continue" and "curr_res" are the resume fields the add
 * sender drops when playing from the start.
 */
class AddTask : BaseBean() {
    var id: String? = null
    var name: String = ""
    var type: Int = 0
    var loop: Int = 0
    var order: Int = 0
    var conflict: Int = 0
    var volume: Int = 65
    var duration: Int = 0
    var zone: String = ""

    @SerializedName("play_date")
    var playDate: String = ""

    @SerializedName("play_time")
    var playTime: String = ""

    @SerializedName("play_week")
    var playWeek: String = ""

    @SerializedName("create_user")
    var createUser: String = ""

    @SerializedName("user_name")
    var userName: String = ""

    @SerializedName("control_lock")
    var controlLock: String = "yes"

    @SerializedName("res_count")
    var resCount: Int = 0

    @SerializedName("res_list")
    var resList: List<ResListData>? = null

    @SerializedName("tts_text")
    var ttsText: String = ""

    @SerializedName("curr_res")
    var currentResIndex: Int = 0

    var `continue`: Float = -1f

    class ResListData : BaseBean() {
        var id: String? = null
        var name: String? = ""
        var dur: Int = 0
        var eq: String? = ""
        var md5: String? = ""
        var poster: String? = ""
    }
}
