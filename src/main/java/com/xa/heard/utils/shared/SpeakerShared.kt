/*
 * Stores draft text, loop count, volume and keyboard heights in SP through paired getters and
 * setters. Each getter returns a fixed default when its key is absent: an empty draft, loop 2,
 * volume 65 and a height of 300.
 */
package com.xa.heard.utils.shared

import com.xa.heard.utils.rxjava.util.SP

object SpeakerShared {

    /**
     * 草稿数据缓存
     */
    @JvmStatic
    fun getDraft(): String = SP.getString("draft", "")

    @JvmStatic
    fun setDraft(value: String) = SP.putString("draft", value)

    /**
     * 循环次数
     */
    @JvmStatic
    fun getLoop(): Int = SP.getInt("loop", 2)

    @JvmStatic
    fun setLoop(value: Int) = SP.putInt("loop", value)

    /**
     * 音量大小
     */
    @JvmStatic
    fun getVolume(): Int = SP.getInt("volume", 65)

    @JvmStatic
    fun setVolume(value: Int) = SP.putInt("volume", value)

    @JvmStatic
    fun getSoftBoardHeight(): Int = SP.getInt("keyboardHeight", 300)

    @JvmStatic
    fun setSoftBoardHeight(value: Int) = SP.putInt("keyboardHeight", value)

    /**
     * 清除草稿
     */
    @JvmStatic
    fun clearDraft() {
        // Removing the key makes getDraft return the empty default again.
        SP.remove("draft")
    }

    /**
     * Uses a separate key from getSoftBoardHeight, so this height is stored and defaulted
     * independently.
     */
    @JvmStatic
    fun getPushMessageSoftBoardHeight(): Int = SP.getInt("pushMessage_keyboardHeight", 300)

    @JvmStatic
    fun setPushMessageSoftBoardHeight(value: Int) = SP.putInt("pushMessage_keyboardHeight", value)
}
