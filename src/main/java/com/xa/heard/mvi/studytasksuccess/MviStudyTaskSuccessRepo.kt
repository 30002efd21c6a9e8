/*
 * Turns text into a playable audio URL, and looks up a resource's URL, over callback-based HTTP
 * requests. Suspend wrappers expose these requests as a TextToAudioResult holding a url and an
 * error message. For speech, the text is first sent to the question bank API under a newly made
 * resource id. If that succeeds, the temporary resource with the same id is fetched, and its URL
 * is cut out of the raw response's text form. Failures are reported as an empty url with a message
 * rather than thrown, so callers must check the result.
 */
package com.xa.heard.mvi.studytasksuccess

import android.content.Context
import android.text.TextUtils

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.mvi.answeredquestion.TextToAudioResult
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.ResponseBody

import retrofit2.Response

@OptIn(InternalCoroutinesApi::class)
class MviStudyTaskSuccessRepo(private val context: Context) {

    /**
     * tryResume returns null once the continuation has been resumed or cancelled. If the callback
     * fires again, or fires after cancellation, it is therefore ignored instead of resuming twice.
     */
    suspend fun requestTextToAudioSync(text: String): TextToAudioResult = suspendCancellableCoroutine { continuation ->
        requestTextToAudio(text) { url, errorMsg ->
            continuation.tryResume(TextToAudioResult(url, errorMsg))?.let { token ->
                continuation.completeResume(token)
            }
        }
    }

    private fun requestTextToAudio(text: String, callback: (url: String, errorMsg: String) -> Unit) {
        // The same resId is passed to getTempResByID later, so the audio made here is looked up
        // under this id.
        val resId = "R" + ResUtils.getResTaskUnid()
        val api = HttpUtil.questionBankApi().searchTxtToAudio(resId, text)
        Request.request(api, "生成TTS", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                if (response.ret) {
                    getTempResByID(resId)
                    { audioUrl, errorMsg ->
                        callback(audioUrl, errorMsg)
                    }
                } else {
                    callback("", commonTips() + ",获取TTS失败")
                }
            }

            // over reports an error only when the request itself failed. A successful reply is
            // already handled in get.
            override fun over(success: Boolean) {
                if (!success) {
                    callback("", commonTips() + ",获取TTS失败")
                }
            }
        })
    }

    private fun getTempResByID(id: String, onResponse: (url: String, errorMsg: String) -> Unit = { _, _ -> }) {
        Request.execute(HttpUtil.resource().getTempResById(id), "", object : Result<Response<ResponseBody>>() {
            override fun get(response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // OkHttp's Response.toString lists protocol, code, message and url inside
                    // braces, so the url parsed out is that of the request which produced this
                    // response.
                    val s: String = response.raw()?.toString() ?: ""
                    val url = getResponseUrl(s)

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

    // Takes the url out of the raw response's toString(), between ", url=" and "}"
    private fun getResponseUrl(responseString: String): String {
        try {
            if (!TextUtils.isEmpty(responseString) && responseString.length >= 6) {
                // Example: for "{a, url=xyz}", indexOf(", url=") is 2, so start is 8. The first
                // "}" is at 11, so substring(8, 11) gives "xyz".
                val start: Int = responseString.indexOf(", url=") + 6
                val end: Int = responseString.indexOf("}")
                // Any out-of-range or reversed pair of indices gives an empty string, which the
                // caller treats as a failure.
                if (start == -1 || end == -1 || start > end || start >= responseString.length || end >= responseString.length) {
                    return ""
                }
                return responseString.substring(start, end)
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Follows the same resume pattern as requestTextToAudioSync, but the argument is a resource id
     * passed to requestResById.
     */
    suspend fun requestResByIdSync(text: String): TextToAudioResult = suspendCancellableCoroutine { continuation ->
        requestResById(text) { url, errorMsg ->
            continuation.tryResume(TextToAudioResult(url, errorMsg))?.let { token ->
                continuation.completeResume(token)
            }
        }
    }

    private fun requestResById(id: String, callback: (url: String, errorMsg: String) -> Unit) {
        Request.request(HttpUtil.resource().getResById(id), "获取语音播放", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>) {
                if (response.ret) {
                    // A null or empty url on a successful reply is reported with the plain generic
                    // message, without the TTS suffix.
                    if (response.data.url.isNullOrEmpty()) {
                        callback("", commonTips())
                    } else {
                        callback(response.data.url.toString(), "")
                    }
                } else {
                    callback("", commonTips())
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    callback("", commonTips())
                }
            }
        })
    }

    /**
     * This message begins every error string the repository returns.
     */
    fun commonTips(): String {
        return "未知错误"
    }
}
