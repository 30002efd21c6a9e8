package com.xa.heard.ui.channel.view

import android.media.MediaPlayer

import com.xa.heard.view.AppView

/**
 * Lets the presenter drive beep playback, pausing and back navigation of the scanner.
 */
interface ScanCodeView : AppView {
    /**
     * 设置音量控制
     * @param streamType Int
     */
    fun setActivityVolumeControlStream(streamType: Int)
    var mediaPlayer: MediaPlayer?

    /**
     * 是否播放扫码提示音
     * @return Boolean
     */
    val playBeep: Boolean
    fun pauseScanCode()

    /**
     * 判断从哪个页面进入的
     * @return Int
     */
    val scanCodeType: Int
    fun callbackOnBackPressed()
}
