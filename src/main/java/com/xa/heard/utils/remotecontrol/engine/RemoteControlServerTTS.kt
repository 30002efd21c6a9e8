/*
 * Plays short spoken prompts through one shared MediaPlayer, pausing PlayManager while a prompt
 * plays and resuming it afterwards unless the prompt is a pause or end notice. A prompt's audio
 * comes from server text-to-speech (submit the text, then fetch a temporary resource), from a
 * resource fetched by id, from the local audio cache, or from a given URL. Every route ends in
 * playAudio, which queues setup on a single-thread executor and swaps in the caller's callback.
 * The callback and the player setup share tipsLock with playEnd and playStop. The suspend variants
 * wrap the callback routes so a coroutine waits for the prompt's outcome.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.xa.heard.AApplication
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.remotecontrol.source.RemoteControlAudioSourceCache
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.NetworkUtils
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

/**
 * Built only through getInstance, so every caller shares one player, one pending callback and one
 * executor.
 */
class RemoteControlServerTTS {
    private val appContext: Context
    /**
     * Created on first use and reused for every prompt; mediaPlay stops and resets it before each
     * new source.
     */
    private val mediaPlayer: MediaPlayer by lazy {
        MediaPlayer().apply {
            setVolume(1f, 1f)
        }

    }
    /**
     * Waiter of the prompt now playing; it is set in playAudio and emptied by playEnd and
     * playStop, so at most one waiter is pending.
     */
    private var mPlayerCallback: (Boolean) -> Unit = {}

    private constructor(context: Context) {
        appContext = context
    }

    private val threadPool: ExecutorService = Executors.newSingleThreadExecutor()
    private val tipsLock = Any()

    // 当前文本
    private val currentTTS = AtomicReference<String>("")

    /**
     * Text of the last prompt handed to playAudio, or empty before any prompt; playStop passes it
     * to playEnd.
     */
    fun getCurrentTTS(): String {
        return currentTTS.get()
    }

    // 播放结束
    private fun playEnd(tts: String, success: Boolean) {
        // 播放器回调; it is taken off before it runs, so each waiter is told once
        val callback = synchronized(tipsLock) { mPlayerCallback.also { mPlayerCallback = {} } }
        callback(success)
        // A text with no known audio id gives null, and then only the 暂停 check below can skip the
        // resume.
        val audioId = RemoteControlTipsAudioId.getAudioId(tts)
        Log.d("RemoteControlServerTTS", "playEnd:tts" + tts + ",audioId:" + audioId)
        // 暂停或结束类提示播放完后不恢复播放
        if (tts.contains("暂停".toString()) || audioId?.id == RemoteControlTipsAudioId.PAUSE_PLAY.id || audioId?.id == RemoteControlTipsAudioId.END.id || audioId?.id == RemoteControlTipsAudioId.END_TASK.id || audioId?.id == RemoteControlTipsAudioId.END_PLAY.id) {
            return
        }
        // Failed prompts also resume, undoing the pause made in playStart.
        PlayManager.getInstance(AApplication.context).resume()
    }

    private fun playStart(tts: String) {
        Log.d("RemoteControlServerTTS", "playStart")
        // Runs from the prepared listener, so the main player is paused only once the prompt is
        // ready to sound, not while it is queued.
        PlayManager.getInstance(AApplication.context).pause()
    }

    // 请求文本转语音
    fun requestTextToAudio(text: String, callback: (String, String) -> Unit) {
        // The same id names the submitted text and the temporary resource fetched next, linking
        // the two requests.
        var resId = "R" + ResUtils.getResTaskUnid()
        val api =
            HttpUtil.questionBankApi()
        // Two steps: a successful submit triggers getTempResByID, and any failure in either step
        // reaches the callback as an empty url plus a commonTips message.
        Request.request(api.searchTxtToAudio(resId, text), "生成TTS",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    if (response.ret) {
                        getTempResByID(resId) { url, errorMsg ->
                            callback(url, errorMsg)
                        }
                    } else {
                        callback("", commonTips() + ",获取TTS失败")
                    }
                }

                // A request that fails reports through over instead of get, so the caller still
                // receives an empty url.
                override fun over(success: Boolean) {
                    if (!success) {
                        callback("", commonTips() + ",获取TTS失败")
                    }
                }
            })
    }

    // 获取临时资源
    fun getTempResByID(id: String, onResponse: (url: String, errorMsg: String) -> Unit = { s, e -> }) {
        val api = HttpUtil.resource()
        Request.execute(api.getTempResById(id), "", object : Result<Response<ResponseBody>>() {
            override fun get(response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // The URL is not read from the body; it is parsed from the text form of the
                    // raw OkHttp response.
                    val url = getResponseUrl(response.raw()?.toString() ?: "")
                    if (TextUtils.isEmpty(url)) {
                        onResponse("", commonTips() + ",获取TTS失败")
                    } else {
                        onResponse(url, "")
                    }
                } else {
                    onResponse("", commonTips() + ",获取TTS失败")
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    onResponse("", commonTips() + ",获取TTS失败")
                }
            }
        })
    }


    // 获取返回的url
    private fun getResponseUrl(responseString: String): String {
        return try {
            if (!TextUtils.isEmpty(responseString) && responseString.length >= 6) {
                val startIndex = responseString.indexOf(", url=") + 6
                val endIndex = responseString.indexOf("}")
                if (startIndex != -1 && endIndex != -1 && startIndex <= endIndex && startIndex < responseString.length && endIndex < responseString.length) {
                    responseString.substring(startIndex, endIndex)
                } else {
                    ""
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }

    // 通用通知
    fun commonTips(): String {
        // Error suffix: a colon, then one reason chosen by whether the network is available.
        return ":" + if (NetworkUtils.isNetworkAvailable(AApplication.getApplicationInstants())) "未知原因" else "网络异常"
    }

    // 播放服务器Tts
    suspend fun playSererTTSSync(tts: String, isAdd: Boolean) = suspendCancellableCoroutine<Boolean> { continuation ->
        playServerTTS(tts, isAdd) {
            continuation.successResume(it)

        }
    }

    // 播放服务器Tts
    fun playServerTTS(tts: String, isAdd: Boolean, callback: (Boolean) -> Unit = {}) {
        // An empty url still plays the bundled error sound, so the callback is reached through
        // playAudio in both cases.
        requestTextToAudio(tts) { url, errorMsg ->
            if (url.isEmpty()) {
                playAudio(tts, "asset://unknown_error.wav", isAdd, callback)
            } else {
                playAudio(tts, url, isAdd, callback)
            }
        }
    }

    suspend fun playServerResTTSSync(tts: String, isAdd: Boolean) = suspendCancellableCoroutine<Boolean> { continuation ->
        playServerResTTS(tts, isAdd, callback = {
            continuation.successResume(it)
        })
    }

    // 播放服务器语音资源
    fun playServerResTTS(tts: String, isAdd: Boolean, callback: (Boolean) -> Unit = {}) {
        // Here tts is a resource id for getResById, not text to speak.
        requestResById(tts) { url, errorMsg ->
            if (url.isEmpty()) {
                playAudio(tts, "asset://unknown_error.wav", isAdd, callback)
            } else {
                playAudio(tts, url, isAdd, callback)
            }
        }
    }

    // 播放服务器语音资源
    suspend fun playServerResTTSByCacheSync(tts: String, isAdd: Boolean) = suspendCancellableCoroutine<Boolean> { continuation ->
        playServerResTTSByCache(tts, isAdd, callback = {
            continuation.successResume(it)
        })
    }

    // 播放服务器语音资源
    fun playServerResTTSByCache(tts: String, isAdd: Boolean, callback: (Boolean) -> Unit) {
        // A local file path is preferred over the cached URL; with neither, the callback gets
        // false and nothing plays, unlike the server routes, which play the error sound.
        RemoteControlAudioSourceCache.getLocalAudio(tts) { source ->
            if (source == null) {
                callback(false)
            } else {
                if (source.path.length > 0) {
                    playAudio(tts, source.path, isAdd, callback)
                } else {
                    if (source.url.isUrl()) {
                        playAudio(tts, source.url, isAdd, callback)
                    } else {
                        callback(false)
                    }
                }
            }
        }
    }

    // 播放Url资源
    suspend fun playByUrlSync(tts: String, isAdd: Boolean) = suspendCancellableCoroutine<Boolean> { continuation ->
        playByUrl(tts, isAdd, callback = {
            continuation.successResume(it)
        })
    }

    // 播放Url资源
    fun playByUrl(url: String, isAdd: Boolean, callback: (Boolean) -> Unit = {}) {
        // The url doubles as the prompt text, so currentTTS and playEnd's pause check see the url.
        playAudio(url, url, isAdd, callback)
    }

    // 根据Id获取资源
    private fun requestResById(text: String, callback: (url: String, err: String) -> Unit) {
        val api =
            HttpUtil.resource()
        Request.request(api.getResById(text), "获取语音播放",
            object : Result<ResultBean<ResBean.ItemsBean>>() {
                override fun get(response: ResultBean<ResBean.ItemsBean>) {
                    if (response.ret) {
                        // A null or empty url counts as failure even when the request itself
                        // succeeded.
                        if (response.data.url.isNullOrEmpty()) {
                            callback("", commonTips() + ",获取TTS失败")
                        } else {
                            callback(response.data.url.toString(), "")
                        }

                    } else {
                        callback("", commonTips() + ",获取TTS失败")
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        callback("", commonTips() + ",获取TTS失败")
                    }
                }
            })
    }

    // 语音播放
    fun playAudio(
        tts: String,
        path: String,
        isAdd: Boolean,
        callback: (Boolean) -> Unit = {}
    ) {
        // The single-thread executor runs requests in submission order, and the lock keeps
        // playStop and playEnd from swapping the player state mid-setup.
        threadPool.execute {
            synchronized(tipsLock) {
                // Only this branch stops the player before the swap, but mediaPlay stops and
                // resets it anyway, so both branches cut off the current prompt.
                if (!isAdd) {
                    mediaPlayer.stop()
                    // The prompt cut off here is told it did not finish, so its waiter is not left
                    // hanging.
                    mPlayerCallback(false)
                    mPlayerCallback = callback
                    currentTTS.set(tts)
                    // A path or asset that cannot be opened ends the prompt as failed, so its
                    // waiter is told.
                    try { mediaPlay(tts, path) } catch (e: IOException) { playEnd(tts, false) }
                    Log.d("RemoteControlServerTTS", "playAudio:$path")
                } else {
                    mPlayerCallback(false)
                    mPlayerCallback = callback
                    currentTTS.set(tts)
                    try { mediaPlay(tts, path) } catch (e: IOException) { playEnd(tts, false) }
                    Log.d("RemoteControlServerTTS", "playAudio:$path")
                }
            }
        }
    }


    /**
     * Picks the source by prefix: web URL, bundled asset, content URI, or else a plain file path.
     * Listeners are set again on every call so they capture this prompt's text.
     */
    private fun mediaPlay(tts: String, path: String) {
        mediaPlayer.stop()
        mediaPlayer.reset()
        if (path.isUrl()) {
            mediaPlayer.setDataSource(path)
        } else if (path.startsWith("asset://")) {
            val assetPath = path.removePrefix("asset://")
            val afd = AApplication.context.assets.openFd(assetPath)
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            // The player no longer needs this descriptor once setDataSource has returned.
            afd.close()
        } else if (path.startsWith("content://")) {
            mediaPlayer.setDataSource(AApplication.context, Uri.parse(path))
        } else {
            mediaPlayer.setDataSource(path)
        }
        // Preparation is asynchronous, so the prompt starts, and PlayManager pauses, only in the
        // prepared listener.
        mediaPlayer.prepareAsync()
        mediaPlayer.setOnPreparedListener {
            playStart(tts)
            it.start()
        }

        mediaPlayer.setOnCompletionListener {
            playEnd(tts, true)
        }
        mediaPlayer.setOnErrorListener { mp, what, extra ->
            playEnd(tts, false)
            // Returning true marks the error handled, so Android does not also call the completion
            // listener and playEnd runs once.
            return@setOnErrorListener true
        }
    }


    // 语音停止
    fun playStop() {
        // The current waiter is told false before its callback is cleared, so events from the
        // stopped player reach no one. The lock waits out a prompt being set up on the executor,
        // so the stop neither clears its callback nor resets the player mid-setup.
        synchronized(tipsLock) {
            // Resumes PlayManager unless the stopped prompt is a pause or end notice.
            playEnd(currentTTS.get(), false)
            mPlayerCallback = {}
            mediaPlayer.stop()
            mediaPlayer.reset()
        }
    }

    fun setupTTS() {
    }

    companion object {
        /**
         * Holds the first instance; it stays null until getInstance runs.
         */
        var instance: RemoteControlServerTTS? = null

        @JvmStatic
        fun getInstance(context: Context): RemoteControlServerTTS {
            // Only the first context is kept; contexts passed in later calls are ignored.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = RemoteControlServerTTS(context)
                    }
                }
            }
            return instance!!
        }
    }

}

/**
 * Resumes the continuation with value unless it was already resumed or cancelled.
 */
@OptIn(InternalCoroutinesApi::class)
fun <T> CancellableContinuation<T>.successResume(value: T) {
    // tryResume yields a token only while the continuation is still active, so a second result or
    // a result after cancellation is dropped.
    tryResume(value)?.let { completeResume(it) }
}
