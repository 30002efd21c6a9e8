/*
 * Read-only wrapper around the system AudioManager that reports the current and maximum volume of
 * the voice call, system, ring, music and alarm streams. Instances come from newInstance, which
 * looks up the audio service, and every getter answers 0 when that reference is missing. Each pair
 * of getters reads the same stream constant, so current and max together give a level such as 7 of
 * 15.
 */
package com.xa.heard.utils

import android.content.Context
import android.media.AudioManager

class AudioManagerUtils {

    companion object {
        /**
         * The only place am is set, so an instance made with the plain constructor returns 0 from
         * every getter.
         */
        fun newInstance(ctx: Context) = AudioManagerUtils().also {
            it.ctx = ctx
            it.am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
    }

    private var ctx: Context? = null
    /**
     * Stays null unless newInstance set it, which is why each getter goes through a safe call with
     * a 0 fallback.
     */
    private var am: AudioManager? = null


    ///////////////////////////////////////////////////////////////////////////
    // 系统声音通道管理
    ///////////////////////////////////////////////////////////////////////////
    // 通话
    fun getSystemStreamVoiceMaxVolume(): Int {
        return am?.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) ?: 0
    }

    fun getSystemStreamVoiceVolume(): Int {
        return am?.getStreamVolume(AudioManager.STREAM_VOICE_CALL) ?: 0
    }

    // 系统
    fun getSystemStreamMaxVolume(): Int {
        return am?.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) ?: 0
    }

    fun getSystemStreamVolume(): Int {
        return am?.getStreamVolume(AudioManager.STREAM_SYSTEM) ?: 0
    }

    // 铃声
    fun getSystemStreamRingMaxVolume(): Int {
        return am?.getStreamMaxVolume(AudioManager.STREAM_RING) ?: 0
    }

    fun getSystemStreamRingVolume(): Int {
        return am?.getStreamVolume(AudioManager.STREAM_RING) ?: 0
    }

    // 音乐
    fun getSystemStreamMusicMaxVolume(): Int {
        return am?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
    }

    fun getSystemStreamMusicVolume(): Int {
        return am?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
    }

    // 闹钟
    fun getSystemStreamAlarmMaxVolume(): Int {
        return am?.getStreamMaxVolume(AudioManager.STREAM_ALARM) ?: 0
    }

    fun getSystemStreamAlarmVolume(): Int {
        return am?.getStreamVolume(AudioManager.STREAM_ALARM) ?: 0
    }

}
