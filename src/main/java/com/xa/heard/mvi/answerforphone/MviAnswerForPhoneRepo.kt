/*
 * Wraps callback-based network requests, made through Request.request or Request.execute with
 * Result callbacks, into suspend functions for reporting answers, finishing study tasks,
 * generating TTS audio and looking up resource URLs. Each suspend function uses
 * suspendCancellableCoroutine and resumes through tryResume/completeResume, so only the first
 * callback to report a value resumes the caller. A later get, fail or over call gets null from
 * tryResume and is ignored. TTS takes two requests: searchTxtToAudio creates a resource under a
 * generated id, then getTempResById fetches that id and the URL is read from the raw HTTP
 * response. Failures come back as an empty URL plus a message, not as exceptions.
 */
package com.xa.heard.mvi.answerforphone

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
import com.xa.heard.utils.rxjava.response.StudyFinishTaskResponse
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * tryResume and completeResume are internal coroutine API, so this opt-in is needed for them to
 * compile.
 */
@OptIn(InternalCoroutinesApi::class)
class MviAnswerForPhoneRepo(val context: Context) {


    /**
     * Resumes with the server's HttpResponse, or with null when the request ends unsuccessfully.
     */
    suspend fun pushAnswerForQuestion(listenPracticeType: String?, questionId: String, answer: String, studentId: Long): HttpResponse? = suspendCancellableCoroutine { cont ->
        Request.request(HttpUtil.questionBankApi().pushAnswerForQuestion(listenPracticeType, questionId, answer, studentId.toString())
                , "上报答案",
                object : Result<HttpResponse?>() {
                    override fun get(httpResponse: HttpResponse?) {
                        // If over(false) also fires after get, tryResume returns null and no
                        // second resume happens.
                        cont.tryResume(httpResponse)?.let { cont.completeResume(it) }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            cont.tryResume(null)?.let { cont.completeResume(it) }
                        }
                    }
                })
    }


    /**
     * Resumes with the server response, with a synthetic failed response for two specific error
     * codes, or with null on other unsuccessful endings.
     */
    suspend fun studyFinishTask(resId: String, taskId: Long, finishTime: String, stuId: Long, listenPracticeType: String?, answer: String): StudyFinishTaskResponse? = suspendCancellableCoroutine { cont ->
        Request.request(
                HttpUtil.resource().finishStudyTaskRes(resId, taskId, finishTime, stuId, listenPracticeType, answer)
                , "完成一条听学任务"
                , false
                , object : Result<StudyFinishTaskResponse?>() {
            // Other error codes return false, which leaves their handling to Request.
            override fun fail(errCode: Int, errMsg: String): Boolean {
                when (errCode) {
                    40003, 40004 -> {
                        // For example, errCode 40004 with message m resumes with a bean where ret
                        // is false, err_code is "40004" and err_msg is m. This lets callers tell
                        // these cases apart from a null network failure.
                        val bean = StudyFinishTaskResponse()
                        bean.ret = false
                        bean.err_code = errCode.toString()
                        bean.err_msg = errMsg
                        cont.tryResume(bean)?.let { cont.completeResume(it) }
                        return true
                    }
                }
                return false
            }

            override fun get(data: StudyFinishTaskResponse?) {
                cont.tryResume(data)?.let { cont.completeResume(it) }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    cont.tryResume(null)?.let { cont.completeResume(it) }
                }
            }
        })
    }


    /**
     * Suspends until the two-step TTS chain calls back. The result holds either a URL with an
     * empty message, or an empty URL with an error message.
     */
    suspend fun requestTextToAudioSync(text: String): TextToAudioResult {
        return suspendCancellableCoroutine { cont ->
            requestTextToAudio(text) { url, errorMsg ->
                cont.tryResume(TextToAudioResult(url, errorMsg))?.let { cont.completeResume(it) }
            }
        }
    }


    private fun requestTextToAudio(text: String, callback: (url: String, errorMsg: String) -> Unit) {
        val id = ResUtils.getResTaskUnid()
        // The same "R"-prefixed id goes to searchTxtToAudio and later to getTempResByID, so the
        // generated audio is fetched under the id it was created with.
        val resId = "R$id"
        Request.request(
                HttpUtil.questionBankApi().searchTxtToAudio(
                        resId,
                        text
                )
                , "生成TTS",
                object : Result<HttpResponse?>() {
                    override fun get(data: HttpResponse?) {
                        // A null response or a ret of false stops the chain here, and the second
                        // request is never sent.
                        if (data == null || !data.ret) {
                            callback("", commonTips() + ",获取TTS失败")
                        } else {
                            getTempResByID(resId) { url, errorMsg ->
                                callback(url, errorMsg)
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            callback("", commonTips() + ",获取TTS失败")
                        }
                    }
                })
    }


    /**
     * Uses Request.execute with a raw Retrofit Response, because the URL is read from the
     * underlying OkHttp response and not from a parsed body.
     */
    private fun getTempResByID(id: String, onResponse: (url: String, errorMsg: String) -> Unit = { _: String, _: String -> }) {
        Request.execute(
                HttpUtil.resource().getTempResById(id)
                , ""
                , object : Result<Response<ResponseBody>>() {
            override fun get(data: Response<ResponseBody>) {
                if (data == null || data.isSuccessful.not()) {
                    onResponse("", commonTips() + ",获取TTS失败")
                } else {
                    val rawResponse = data.raw()
                    if (rawResponse != null) {
                        // The OkHttp response's toString includes the final request URL. The
                        // sample in getResponseUrl shows the format.
                        val url = getResponseUrl(rawResponse.toString())
                        if (TextUtils.isEmpty(url)) {
                            onResponse("", commonTips() + ",获取TTS失败")
                        } else {
                            onResponse(url, "")
                        }
                    } else {
                        onResponse("", commonTips() + ",获取TTS失败")
                    }
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    onResponse("", commonTips() + ",获取TTS失败")
                }
            }
        })
    }


    private fun getResponseUrl(responseString: String): String {
        //Response{protocol=http/1.1, code=302, message=Moved Temporarily, url=http://files.example/resource/record/1}
        try {
            if (!TextUtils.isEmpty(responseString)) {
                val fromIndex = responseString.indexOf(", url=")
                if (responseString.length >= 6) {
                    val startIndex = fromIndex + 6
                    val lastindex: Int = responseString.indexOf("}")
                    if (startIndex != -1 && lastindex != -1 && startIndex <= lastindex && startIndex < responseString.length && lastindex < responseString.length) {
                        return responseString.substring(startIndex, lastindex)
                    }
                }
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Resolves the resource id passed as text to a playable URL, using the same TextToAudioResult
     * shape as the TTS path.
     */
    suspend fun requestResByIdSync(text: String): TextToAudioResult{
        return suspendCancellableCoroutine { cont ->
            requestResById(text) { url, errorMsg ->
                cont.tryResume(TextToAudioResult(url, errorMsg))?.let { cont.completeResume(it) }
            }
        }
    }

    private fun requestResById(resId: String, cb: (url: String, errorMsg: String) -> Unit) {
        Request.request(
                HttpUtil.resource().getResById(resId)
                , "获取语音播放"
                , object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(data: ResultBean<ResBean.ItemsBean>) {
                if (data == null || !data.ret) {
                    cb("", commonTips())
                } else {
                    // A missing or empty URL is treated like a failed request and yields the bare
                    // commonTips message, without the TTS suffix.
                    if (data.data?.url.isNullOrEmpty()) {
                        cb("", commonTips())
                    } else {
                        data.data?.url?.let {
                            cb(it, "")
                        }
                    }
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    cb("", commonTips())
                }
            }
        })
    }

    /**
     * Generic error message used by every failure path. The TTS paths append a further suffix to
     * it.
     */
    fun commonTips() = "未知错误"
}
