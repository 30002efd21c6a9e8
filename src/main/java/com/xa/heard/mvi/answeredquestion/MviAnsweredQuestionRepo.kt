/*
 * Turns text into a speech-audio URL and looks up a resource's playback URL, wrapping
 * callback-style network requests as suspend functions. For speech, a task id is built, the text
 * is submitted under it, and on success a second request fetches the temporary resource; the URL
 * is then cut out of that response's string form. Both paths report through a callback carrying
 * either a URL with an empty error, or an empty URL with the fixed text from commonTips. The
 * suspend wrappers turn that callback into a TextToAudioResult.
 */
package com.xa.heard.mvi.answeredquestion

import android.content.Context
import android.text.TextUtils
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.service.QuestionBankApi
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * @desc 文本转语音及语音地址请求 Repository
 */
class MviAnsweredQuestionRepo(private val context: Context) {

    /**
     * tryResume yields a token only while the continuation is still unresumed, so only the first
     * callback resumes the coroutine; a later one, such as a failure reported after a result, is
     * dropped instead of throwing.
     */
    @OptIn(InternalCoroutinesApi::class)
    suspend fun requestTextToAudioSync(text: String): TextToAudioResult = suspendCancellableCoroutine { continuation ->
        requestTextToAudio(text) { url, errorMsg ->
            continuation.tryResume(TextToAudioResult(url, errorMsg))?.let { continuation.completeResume(it) }
        }
    }

    private fun requestTextToAudio(text: String, callback: (String, String) -> Unit) {
        // The same id submits the speech task and later fetches its temporary resource, linking
        // the two requests.
        val tempId = "R" + ResUtils.getResTaskUnid()
        val questionBankApi: QuestionBankApi = HttpUtil.questionBankApi()
        val observable = questionBankApi.searchTxtToAudio(tempId, text)

        Request.request(observable, "生成TTS", object : Result<HttpResponse>() {
            override fun get(httpResponse: HttpResponse) {
                if (httpResponse.ret) {
                    // The caller's callback is handed on, so on this path it fires from the second
                    // request, not from this one.
                    getTempResByID(tempId, callback)
                } else {
                    callback("", commonTips())
                }
            }

            // A failed request lands here instead of in get, so the caller still receives an error
            // result.
            override fun over(isSuccess: Boolean) {
                if (!isSuccess) {
                    callback("", commonTips())
                }
            }
        })
    }

    private fun getTempResByID(id: String, onResponse: (String, String) -> Unit = { _: String, _: String -> }) {
        val resource = HttpUtil.resource()
        val observable = resource.getTempResById(id)
        Request.execute(observable, "", object : Result<Response<ResponseBody>>() {
            override fun get(response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val rawResponse = response.raw()
                    // The URL is parsed from the raw response's toString text, not from its body.
                    val responseValueStr = rawResponse?.toString() ?: ""
                    val url = getResponseUrl(responseValueStr)
                    if (TextUtils.isEmpty(url)) {
                        onResponse("", commonTips())
                    } else {
                        onResponse(url, "")
                    }
                } else {
                    onResponse("", commonTips())
                }
            }

            override fun over(isSuccess: Boolean) {
                if (!isSuccess) {
                    onResponse("", commonTips())
                }
            }
        })
    }

    private fun getResponseUrl(responseString: String): String {
        return try {
            if (TextUtils.isEmpty(responseString) || responseString.length < 6) ""
            else {
                // For "Response{code=200, url=abc}", ", url=" starts at 17, so startIndex is 23;
                // the first "}" is at 26, giving "abc".
                val startIndex = responseString.indexOf(", url=") + 6
                val endIndex = responseString.indexOf("}")
                if (startIndex == -1 || endIndex == -1 || startIndex > endIndex) ""
                else {
                    // Checking both indices against the length keeps substring from throwing on
                    // text shaped unlike the example.
                    if (startIndex >= responseString.length || endIndex >= responseString.length) ""
                    else responseString.substring(startIndex, endIndex)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    suspend fun requestResByIdSync(text: String): TextToAudioResult = suspendCancellableCoroutine { continuation ->
        requestResById(text) { url, errorMsg ->
            continuation.tryResume(TextToAudioResult(url, errorMsg))?.let { continuation.completeResume(it) }
        }
    }

    /**
     * The text argument is sent as the resource id.
     */
    private fun requestResById(text: String, callback: (String, String) -> Unit) {
        val resource = HttpUtil.resource()
        val observable = resource.getResById(text)
        Request.request(observable, "获取语音播放", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(res: ResultBean<ResBean.ItemsBean>) {
                if (res.ret) {
                    // A null or empty URL counts as failure, so callers never get an empty URL
                    // with an empty error.
                    val audioUrl = res.data.url
                    if (audioUrl.isNullOrEmpty()) {
                        callback("", commonTips())
                    } else {
                        callback(audioUrl, "")
                    }
                } else {
                    callback("", commonTips())
                }
            }

            override fun over(isSuccess: Boolean) {
                if (!isSuccess) {
                    callback("", commonTips())
                }
            }
        })
    }

    /**
     * Every failure path sends this same message, so callers cannot tell causes apart.
     */
    fun commonTips(): String = "未知错误"
}
