package com.xa.heard.utils.shared

import com.xa.heard.utils.rxjava.util.SP

/**
 * Defaults when nothing is stored: loop 2, volume 65, keyboard heights 300.
 */
object SpeakerShared {

    /**
     * 草稿数据缓存
     */
    @get:JvmStatic
    @set:JvmStatic
    var draft: String
        get() = SP.getString("draft", "")
        set(value) = SP.putString("draft", value)

    /**
     * 循环次数
     */
    @get:JvmStatic
    @set:JvmStatic
    var loop: Int
        get() = SP.getInt("loop", 2)
        set(value) = SP.putInt("loop", value)

    /**
     * 音量大小
     */
    @get:JvmStatic
    @set:JvmStatic
    var volume: Int
        get() = SP.getInt("volume", 65)
        set(value) = SP.putInt("volume", value)

    /**
     * Stored under "keyboardHeight", not the property name.
     */
    @get:JvmStatic
    @set:JvmStatic
    var softBoardHeight: Int
        get() = SP.getInt("keyboardHeight", 300)
        set(value) = SP.putInt("keyboardHeight", value)

    /**
     * 清除草稿
     */
    @JvmStatic
    fun clearDraft() {
        // Removing the key makes draft read back as the empty default.
        SP.remove("draft")
    }

    /**
     * Kept under its own key, separate from softBoardHeight, with the same default of 300.
     */
    @get:JvmStatic
    @set:JvmStatic
    var pushMessageSoftBoardHeight: Int
        get() = SP.getInt("pushMessage_keyboardHeight", 300)
        set(value) = SP.putInt("pushMessage_keyboardHeight", value)
}
