/*
 * Plays spoken text and timed silences through the platform TextToSpeech engine, held as a lazily
 * created singleton, and pauses and resumes the app's audio player around speech. setUpTTS builds
 * the engine, and once its init listener succeeds it sets the language, attaches the progress
 * listener and may speak a pending text. ttsText and ttsSlience queue utterances and store each
 * callback under its utterance id. The progress listener runs that callback on the main thread,
 * drops it, and resumes playback once no callbacks remain, while ttsStop clears the pending
 * callbacks and stops the engine.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.zennetra.utillib.log.LoggerW
import com.xa.heard.utils.player.PlayManager
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 遥控器本地语音播放控制
 **/
class RemoteControlLocalTTS(private val appContext:Context) {

    private var initTtsListener: TtsInitListenerImpl? = null
    @Volatile private var textToSpeech: TextToSpeech? = null
    /**
     * Main-thread handler that delivers every callback, so removing its messages drops callbacks
     * that have not yet run.
     */
    private val handler = Handler(Looper.getMainLooper())
    // tts播放后 回调
    private val ttsStopCallbacks = ConcurrentHashMap<String, (Boolean) -> Unit>()
    private val ttsPlayListener = TtsPlayListenerImpl()

    companion object {
        private var instance : RemoteControlLocalTTS? = null

        fun getInstance() : RemoteControlLocalTTS? {
            return instance
        }

        fun setInstance(tts : RemoteControlLocalTTS? ) {
            this.instance = tts
        }

        // Double-checked creation: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads from both creating one.
        @JvmStatic
        fun getInstance(context:Context) : RemoteControlLocalTTS {
            if ( null == getInstance() ) { // 空值才初始化
                synchronized(this) { // 线程同步
                    if (null == getInstance()) {
                        val tmp = RemoteControlLocalTTS(context)
                        setInstance(tmp)
                    }
                }
            }
            return getInstance()!!
        }
    }

    /**
     * 初始化
     */
    @JvmOverloads
    fun setUpTTS( text:String = "", language: Locale = Locale.CHINA ) {
        try {
            // The old engine is shut down before a new one is made, so the replaced engine is not
            // left running.
            handler.removeCallbacksAndMessages(null)
            textToSpeech?.shutdown()
            initTtsListener = TtsInitListenerImpl(text, language)
            textToSpeech = TextToSpeech(appContext, initTtsListener as TextToSpeech.OnInitListener)
        }catch (_:Exception) {}
    }

    /**
     * 播放文字
     */
    @JvmOverloads
    @Synchronized
    fun ttsText(text:String,isAdd: Boolean = true, callback: (Boolean) -> Unit = {} ) {
        // The text doubles as the utterance id, so queuing the same text twice overwrites the
        // earlier callback; QUEUE_FLUSH drops queued speech instead of appending to it.
        val res = textToSpeech?.speak(text, if (isAdd) TextToSpeech.QUEUE_ADD else TextToSpeech.QUEUE_FLUSH, null, text)
        // On failure the engine is rebuilt but the text is not re-spoken; its callback is told
        // of the failure.
        if (null == res || res != TextToSpeech.SUCCESS) {
            // 重建语音合成器
            setUpTTS()
            // 回调 失败
            handler.post { callback(false) }
        }else{
            // 放入回调缓存
            ttsStopCallbacks[text] = callback
        }
    }

    /**
     * 播放静音
     */
    @JvmOverloads
    @Synchronized
    fun ttsSlience(isAdd: Boolean = true,slienceTime:Long,callback: (Boolean) -> Unit = {}) {
        // The tag is built from the duration, e.g. 500 ms gives slienceTime_500, so two silences
        // of equal length share one callback slot.
        val tag = "slienceTime_$slienceTime"
        val res = textToSpeech?.playSilentUtterance(slienceTime,if (isAdd) TextToSpeech.QUEUE_ADD else TextToSpeech.QUEUE_FLUSH,tag)
        if (null == res || res != TextToSpeech.SUCCESS) {
            // 重建语音合成器
            setUpTTS()
            // 回调 失败
            handler.post { callback(false) }
        }else{
            // 放入回调缓存
            ttsStopCallbacks[tag] = callback
        }
    }

    /**
     * 停止本地语音播放
     */
    @Synchronized
    fun ttsStop() {
        handler.removeCallbacksAndMessages(null)
        ttsStopCallbacks.clear()
        textToSpeech?.stop()
    }

    /**
     * 用于保存传入要转换的文字，当初始化成功后进行转换
     */
    inner class TtsInitListenerImpl(private var text:String = "",private val language: Locale): TextToSpeech.OnInitListener {
        /**
         * 语音合成对象初始化
         */
        override fun onInit(status: Int) {
            if (status == TextToSpeech.SUCCESS) { // 初始化成功
                val result = textToSpeech!!.setLanguage(language)
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    LoggerW.e("RcutrezorBoxTTS", "初始化失败")
                } else {
                    // 设置语音播放监听
                    textToSpeech?.setOnUtteranceProgressListener(ttsPlayListener)
                    if (text.isNotEmpty()) {
                        // This utterance has a null id, so no callback is stored for it.
                        textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
                    }
                    text = ""
                }
            }
        }
    }

    /**
     * tts 播放 监听
     */
    inner class TtsPlayListenerImpl : UtteranceProgressListener() {
        // 播放开始
        override fun onStart(utteranceId: String) {
            // 暂停当前音频播放
            PlayManager.getInstance(appContext).pause()
        }

        // 播放完成
        override fun onDone(utteranceId: String) {
            // Posted to the main thread so the callback and the empty-map check run in order with
            // ttsStop and the callers' failure callbacks.
            handler.post {
                // 播放完成后 回调
                ttsStopCallbacks[utteranceId]?.invoke(true)// 回调 成功
                ttsStopCallbacks.remove(utteranceId)

                if (ttsStopCallbacks.isEmpty()) { // 当前播放队列为空
                    // Ids containing the pause marker leave the player paused after the last
                    // utterance.
                    if (!utteranceId.contains("暂停")) {
                        // 恢复音频播放
                        PlayManager.getInstance(appContext).resume()
                    }
                }
            }
        }

        // 播放失败
        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String) {
            // Handled the same way as onDone, except the stored callback receives false.
            handler.post {
                // 播放失败后 回调
                ttsStopCallbacks[utteranceId]?.invoke(false)// 回调 失败
                ttsStopCallbacks.remove(utteranceId)

                if (ttsStopCallbacks.isEmpty()) { // 当前播放队列为空
                    if (!utteranceId.contains("暂停")) {
                        // 恢复音频播放
                        PlayManager.getInstance(appContext).resume()
                    }
                }
            }
        }
    }
}
