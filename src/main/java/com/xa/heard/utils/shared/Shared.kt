/*
 * Groups SP values for recording state and exit status; each property reads its key with a default
 * and writes straight back to it. lastSaveRecordTopic is stored under the shorter key lastRecTopic
 * and reads 0 when unset.
 */
package com.xa.heard.utils.shared

import com.xa.heard.utils.rxjava.util.SP

/**
 * 统一的SP存储地方
 */
object Shared {

    /**
     * 获取录音的文件路径
     */
    @get:JvmStatic
    @set:JvmStatic
    var recordPath: String
        get() = SP.getString("recordPath", "")
        set(value) = SP.putStringWait("recordPath", value)

    /**
     * 是否在录制情况
     */
    @get:JvmStatic
    @set:JvmStatic
    var recording: Boolean
        get() = SP.getBoolean("recording", false)
        set(value) = SP.putBooleanWait("recording", value)

    /**
     * 退出程序是正常退出吗
     * default: true 正常退出
     */
    @get:JvmStatic
    @set:JvmStatic
    var exitNormal: Boolean
        get() = SP.getBoolean("exitNormal", true)
        set(value) = SP.putBooleanWait("exitNormal", value)

    /**
     * Unlike recordPath and the flags above, this setter uses putString rather than putStringWait.
     */
    @get:JvmStatic
    @set:JvmStatic
    var recordWave: String
        get() = SP.getString("recordWave", "")
        set(value) = SP.putString("recordWave", value)

    /**
     * 最后一次保存录音的topicId
     */
    @set:JvmStatic
    @get:JvmStatic
    var lastSaveRecordTopic: Long
        get() = SP.getLong("lastRecTopic", 0L)
        set(value) = SP.putLong("lastRecTopic", value)
}
