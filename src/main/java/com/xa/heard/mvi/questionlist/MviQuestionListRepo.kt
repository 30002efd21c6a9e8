/*
 * Turns callback-based network requests into suspend functions, so callers get a nullable response
 * or a TextToAudioResult instead of handling callbacks. Each public method suspends with
 * suspendCancellableCoroutine and starts a request through Request with a Result handler. The
 * handler's get resumes the coroutine with the response, and over(false) resumes it with null or
 * an error message. Text-to-speech takes two requests in order. The first asks the server to build
 * audio under a newly generated resource id, and the second fetches that id and reads the url out
 * of the raw response text.
 */
package com.xa.heard.mvi.questionlist

import android.content.Context
import android.text.TextUtils

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.mvi.answeredquestion.TextToAudioResult
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse
import com.xa.heard.utils.shared.User

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * The opt-in is needed because tryResume and completeResume are internal coroutine APIs; every
 * resume in this class goes through them.
 */
@OptIn(InternalCoroutinesApi::class)
class MviQuestionListRepo(context: Context) {

    /**
     * 根据课时和模块类型获取题目
     */
    suspend fun searchQuestionByClassHourIdAndType(
        classHourId: String,
        type: String
    ): SelectQuestionByClassHourIdAndTypeResponse? {
        return suspendCancellableCoroutine { continuation ->
            val task = "根据课时和模块类型获取题目"
            Request.request(
                HttpUtil.questionBankApi().searchQuestionByClassHourIdAndType(classHourId, type),
                task,
                object : Result<SelectQuestionByClassHourIdAndTypeResponse>() {
                    override fun get(response: SelectQuestionByClassHourIdAndTypeResponse) {
                        // tryResume returns a token only while the continuation is still active,
                        // so a second resume or one after cancellation is skipped instead of
                        // throwing.
                        continuation.tryResume(response)?.let { continuation.completeResume(it) }
                    }

                    override fun over(success: Boolean) {
                        // over(true) does nothing because get has already resumed; over(false)
                        // resumes with null, and if get already ran, tryResume returns null and
                        // nothing happens.
                        if (!success) {
                            continuation.tryResume(null)?.let { continuation.completeResume(it) }
                        }
                    }
                })
        }
    }

    /**
     * 获取题目列表
     */
    suspend fun searchQuestionIdsData(
        taskId: String,
        resIds: String
    ): SearchQuestionResponse? {
        return suspendCancellableCoroutine { continuation ->
            val task = "根据题目ids获取题目详情"
            Request.request(
                HttpUtil.resource().searchQuestionBank(resIds, taskId),
                task,
                object : Result<SearchQuestionResponse>() {
                    override fun get(response: SearchQuestionResponse) {
                        continuation.tryResume(response)?.let { continuation.completeResume(it) }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            continuation.tryResume(null)?.let { continuation.completeResume(it) }
                        }
                    }
                })
        }
    }

    /**
     * 获取孩子对应的听学盒子的id
     */
    suspend fun requestDeviceStudentById(stuId: String): SearchChildDataResponse? {
        return suspendCancellableCoroutine { continuation ->
            val task = "获取孩子对应的听学盒子id"
            // The query is built only from the literal "3" and the current User.orgId(), so the
            // result is the same for every stuId.
            Request.request(
                HttpUtil.user().searchChildrenList("3", null, User.orgId().toString()),
                task,
                object : Result<SearchChildDataResponse>() {
                    override fun get(response: SearchChildDataResponse) {
                        continuation.tryResume(response)?.let { continuation.completeResume(it) }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            continuation.tryResume(null)?.let { continuation.completeResume(it) }
                        }
                    }
                })
        }
    }

    /**
     * 获取孩子对应的听学盒子的id
     */
    suspend fun requestStudentById(stuId: String): SearchChildDataResponse? {
        return suspendCancellableCoroutine { continuation ->
            val task = "获取孩子对应的听学盒子id"
            // Identical to requestDeviceStudentById except that the query passes "5" instead of
            // "3".
            Request.request(
                HttpUtil.user().searchChildrenList("5", null, User.orgId().toString()),
                task,
                object : Result<SearchChildDataResponse>() {
                    override fun get(response: SearchChildDataResponse) {
                        continuation.tryResume(response)?.let { continuation.completeResume(it) }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            continuation.tryResume(null)?.let { continuation.completeResume(it) }
                        }
                    }
                })
        }
    }

    /**
     * 根据text生成音频
     */
    suspend fun requestTextToAudioSync(text: String): TextToAudioResult {
        // The caller gets the first callback from requestTextToAudio; an empty url with a
        // non-empty message means it failed.
        return suspendCancellableCoroutine { continuation ->
            requestTextToAudio(text = text, callback = { url, errorMsg ->
                continuation.tryResume(TextToAudioResult(url, errorMsg))?.let { continuation.completeResume(it) }
            })
        }
    }

    /**
     * 生成音频
     */
    private fun requestTextToAudio(text: String, callback: (String, String) -> Unit) {
        // The same resID is sent with the text and later used by getTempResByID to fetch the
        // result, so both requests must share this one value.
        val resID = "R${ResUtils.getResTaskUnid()}"
        val api = HttpUtil.questionBankApi()
        Request.request(api.searchTxtToAudio(resID, text), "生成TTS", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // The fetch request starts only after the server accepts the TTS job; when ret is
                // false the chain stops here with an error.
                if (response.ret) {
                    getTempResByID(resID) { url, errorMsg ->
                        callback(url, errorMsg)
                    }
                } else {
                    callback("", "${commonTips()},获取TTS失败")
                }
            }

            // If get already called back, a later over(false) calls back again; the caller's
            // tryResume ignores that second call.
            override fun over(success: Boolean) {
                if (!success) {
                    callback("", "${commonTips()},获取TTS失败")
                }
            }
        })
    }

    private fun getTempResByID(id: String, onResponse: (String, String) -> Unit = { _, _ -> }) {
        // Request.execute hands back the raw Retrofit Response, so the HTTP status is checked here
        // rather than by Request.
        Request.execute(HttpUtil.resource().getTempResById(id), "", object : Result<Response<ResponseBody>>() {
            override fun get(response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // The url is parsed from the OkHttp Response's toString text, which ends with
                    // "url=...}", so a text ending "url=X}" gives "X".
                    val url = getResponseUrl(response.raw()?.toString() ?: "")
                    if (TextUtils.isEmpty(url)) {
                        onResponse("", "${commonTips()},获取TTS失败")
                    } else {
                        onResponse(url, "")
                    }
                } else {
                    onResponse("", "${commonTips()},获取TTS失败")
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    onResponse("", "${commonTips()},获取TTS失败")
                }
            }
        })
    }

    private fun getResponseUrl(responseString: String): String {
        try {
            // Strings that are empty or five characters or shorter skip parsing and return "".
            if (!TextUtils.isEmpty(responseString) && responseString.length >5) {
                // beginIndex points just past the ", url=" marker, and endIndex is the first "}",
                // the closing brace of the response text.
                val beginIndex = responseString.indexOf(", url=") + ", url=".length
                val endIndex = responseString.indexOf("}")
                // These bounds keep substring from throwing; text that fails them yields "", which
                // getTempResByID reports as a TTS failure.
                if (beginIndex != -1 && endIndex != -1 && beginIndex <= endIndex && beginIndex < responseString.length && endIndex < responseString.length) {
                    return responseString.substring(beginIndex, endIndex)
                }
            }
        } catch (e: Exception) {
            // Any parsing exception is printed and also ends in the empty-string result.
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 根据资源id获取资源进行播放
     */
    suspend fun requestResByIdSync(text: String): TextToAudioResult {
        // Here text is a resource id passed to getResById, not text to be spoken; the result
        // reuses TextToAudioResult with the same meaning as in requestTextToAudioSync.
        return suspendCancellableCoroutine { continuation ->
            requestResById(text = text, callback = { url, errorMsg ->
                continuation.tryResume(TextToAudioResult(url, errorMsg))?.let { continuation.completeResume(it) }
            })
        }
    }

    /**
     * 根据资源id获取资源
     */
    private fun requestResById(text: String, callback: (String, String) -> Unit) {
        Request.request(HttpUtil.resource().getResById(text), "获取语音播放", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>) {
                if (response.ret) {
                    val url = response.data.url
                    // A successful response with a null or empty url still counts as failure; this
                    // path sends only the generic tip, without the TTS suffix.
                    if (url.isNullOrEmpty()) {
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
     * 通用出错提示
     */
    fun commonTips(): String {
        // The TTS paths append ",获取TTS失败" to this text, while requestResById sends it unchanged.
        return "未知错误"
    }

}
