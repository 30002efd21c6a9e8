/*
 * Plays speech through a local or a server back end, picked by the useLocalTTS flag, which starts
 * false. On the server path, ttsText sends URLs straight to playback, plays cached audio for texts
 * that have an audio id, and toasts and synthesizes any other text. ttsTextSync turns the callback
 * into a suspending call, and ttsTextSyncWithLock lets only one locked caller wait at a time.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.content.Context
import com.xa.heard.utils.StandToastUtil
import java.net.URI
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TTSEngine private constructor(val appContext: Context) {

    /**
     * Lazy, so each back end's instance is fetched only when first touched, for example by
     * setUpTTS.
     */
    private val localTTS: RemoteControlLocalTTS by lazy {
        RemoteControlLocalTTS.getInstance(appContext)
    }

    private val serverTTS: RemoteControlServerTTS by lazy {
        RemoteControlServerTTS.getInstance(appContext)
    }

    fun setUpTTS(){
        localTTS.setUpTTS()
        serverTTS.setupTTS()
    }

    private var useLocalTTS = false // 默认使用服务器语音合成

    private val ttsMutex = Mutex() // 互斥锁


    /**
     * isAdd and callback pass unchanged to the back end that plays; needToast only gates the
     * cached-tip toast, and free text is always toasted.
     */
    fun ttsText(text: String, needToast: Boolean = true, isAdd: Boolean = true, callback: (Boolean) -> Unit = {}) {
        if (useLocalTTS){
            localTTS.ttsText(text, isAdd, callback)

        }else {
            if (text.isUrl() == true){
                serverTTS.playByUrl(text, isAdd, callback)
            }else {
                // 已知提示语使用缓存的音频
                val audioId = RemoteControlTipsAudioId.getAudioId(text)
                if (audioId != null){
                    if (needToast){
                        StandToastUtil.showNewMsg(audioId.text)
                    }
                    serverTTS.playServerResTTSByCache(audioId.id, isAdd, callback)
                }else {
                    StandToastUtil.showNewMsg(text)
                    serverTTS.playServerTTS(text, isAdd, callback)
                }
            }
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    suspend fun ttsTextSync(text: String, needToast: Boolean = true, isAdd: Boolean = true): Boolean {
        return suspendCancellableCoroutine { continuation ->
            ttsText(text, needToast, isAdd) {
                // tryResume gives a token only while the continuation is active, so a repeat
                // callback or one after cancellation is dropped rather than throwing.
                continuation.tryResume(it)?.let { continuation.completeResume(it) }
            }
        }
    }

    suspend fun ttsTextSyncWithLock(text: String, isAdd: Boolean = true): Boolean {
        return ttsMutex.withLock {
            ttsTextSync(text, isAdd = isAdd)
        }
    }

    fun ttsStop() {
        localTTS.ttsStop()
        serverTTS.playStop()
    }

    fun currentTTS(): String {
        if (useLocalTTS){
            return ""
        } else {
            return serverTTS.getCurrentTTS()
        }
    }

    companion object {
        private var instance: TTSEngine? = null

        @JvmStatic
        fun getInstance(context: Context): TTSEngine {
            // The outer check skips locking once built, and the inner one stops two threads that
            // both saw null from creating two engines; later contexts are ignored.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = TTSEngine(context)
                    }
                }
            }
            return instance!!
        }
    }
}

fun String.isUrl():Boolean{
    if (this.isBlank()) return false
    return try {
        val url = this.trim() // 去除空字符
        val uri = URI(url)
        uri.scheme != null && uri.host != null
    } catch (e: Exception) {
        false
    }
}

/**
 * Plain prefix test; blank input returns false first.
 */
fun String.isAsset():Boolean{
    if (this.isBlank()) return false
    return try {
        this.startsWith("asset://")
    }catch (e:Exception){
        false
    }
}

fun String.isContent():Boolean{
    if (this.isBlank()) return false
    return try {
        this.startsWith("content://")
    }catch (e:Exception){
        false
    }
}
