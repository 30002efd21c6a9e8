/*
 * Turns callback-style network requests into suspend functions that load task lists, the student
 * list and task play modes, and that produce TTS audio URLs. Each public function suspends in
 * suspendCancellableCoroutine and starts a request through Request. Its Result callback resumes
 * the coroutine with the parsed response from get, or with null when over reports failure. TTS
 * takes two chained requests: one asks for audio under a freshly built resource id, then a second
 * fetches that temporary resource and parses a URL out of the raw HTTP response text. Resumes go
 * through tryResume plus completeResume, so only the first resume for a continuation takes effect.
 */
package com.xa.heard.mvi.studytasklist

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.model.service.QuestionBankApi
import com.xa.heard.mvi.answeredquestion.TextToAudioResult
import com.xa.heard.ui.listeningtask.bean.TaskPlayModeBean
import com.xa.heard.ui.listeningtask.bean.UpdateTaskPlayModeResultBean
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.study.SearchChildrenTaskResponse
import com.xa.heard.utils.shared.User
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Opt-in is needed because tryResume and completeResume, used in every suspend function here, are
 * internal coroutine APIs.
 */
@OptIn(InternalCoroutinesApi::class)
class MviStudentTaskListRepo(context: Context) {
    /**
     * Resumes with the teacher task result, or with null if the request fails.
     */
    suspend fun searchTeacherTaskList(): SearchTaskListForStudentResult? {
        return suspendCancellableCoroutine { continuation ->
            Request.request(
                HttpUtil.resource().searchTeacherTask(),
                "获取任务（家庭版）",
                object :
                    Result<SearchTaskListForStudentResult>() {
                    override fun get(mSearchTaskListForStudentResult: SearchTaskListForStudentResult) {
                        // tryResume returns a token only while the continuation is still active,
                        // and completeResume with that token finishes it. If over(false) arrives
                        // after get, its tryResume gets null and nothing is resumed twice.
                        continuation.tryResume(mSearchTaskListForStudentResult)?.let { continuation.completeResume(it) }
                    }

                    override fun over(success: Boolean) {
                        // Only failure resumes here; on success the result has already been
                        // delivered through get.
                        if (!success) {
                            continuation.tryResume(null)?.let { continuation.completeResume(it) }
                        }
                    }
                })
        }
    }

    /**
     * 查找指定孩子的任务数据
     * @param stuId 学生ID
     */
    suspend fun searchChildrenTaskList(
        status: Int,
        stuId: Long,
        start: Int,
        end: Int,
    ): SearchChildrenTaskResponse? {
        // status, stuId, start and end are passed straight through, and the last two query
        // arguments are always null.
        return suspendCancellableCoroutine { continuation ->
            Request.request(
                    HttpUtil.resource().searchChildrenListenTask(
                            status,
                            stuId,
                            start,
                            end,
                            null,
                            null),
                    "查找指定孩子任务数据",
                    object :
                        Result<SearchChildrenTaskResponse>() {
                        override fun get(mSearchTaskListForStudentResult: SearchChildrenTaskResponse) {
                            continuation.tryResume(mSearchTaskListForStudentResult)?.let { continuation.completeResume(it) }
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
     * Lists the children for the current user's organization; User.orgId() is read at call time
     * and sent as a string.
     */
    suspend fun requestSearchStuList(): SearchChildDataResponse? {
        return suspendCancellableCoroutine { continuation ->
            Request.request(HttpUtil.user()
                .searchChildrenList("5", null, User.orgId().toString()),
                "获取学生列表",
                object :
                    Result<SearchChildDataResponse>() {
                    override fun get(mSearchChildDataResponse: SearchChildDataResponse) {
                        continuation.tryResume(mSearchChildDataResponse)?.let { continuation.completeResume(it) }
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
     * 获取学生任务播放模式
     * @param stuId 学生ID
     * @return TaskPlayModeBean 包含播放模式的响应
     */
    suspend fun getStudentTaskPlayMode(stuId: Long): TaskPlayModeBean? {
        // Returns the play mode response for the student, or null when the request fails.
        return suspendCancellableCoroutine { continuation ->
            Request.request(
                HttpUtil.user().getStudentTaskPlayMode(stuId),
                "获取学生任务播放模式",
                object : Result<TaskPlayModeBean>() {
                    override fun get(response: TaskPlayModeBean) {
                        continuation.tryResume(response)?.let { continuation.completeResume(it) }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            continuation.tryResume(null)?.let { continuation.completeResume(it) }
                        }
                    }
                }
            )
        }
    }

    /**
     * 更改学生任务播放模式
     * @param stuId 学生ID
     * @param mode 播放模式
     * @return UpdateTaskPlayModeResultBean 更新结果
     */
    suspend fun updateStudentTaskPlayMode(stuId: Long, mode: Int): UpdateTaskPlayModeResultBean? {
        // The mode is sent as its decimal string, e.g. 2 becomes "2". A null result means the
        // request failed.
        return suspendCancellableCoroutine { continuation ->
            Request.request(
                HttpUtil.user().updateStudentTaskPlayMode(stuId, mode.toString()),
                "更改学生任务播放模式",
                object : Result<UpdateTaskPlayModeResultBean>() {
                    override fun get(response: UpdateTaskPlayModeResultBean) {
                        continuation.tryResume(response)?.let { continuation.completeResume(it) }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            continuation.tryResume(null)?.let { continuation.completeResume(it) }
                        }
                    }
                }
            )
        }
    }

    /**
     * Always resolves to a TextToAudioResult rather than null. On the paths shown, a non-empty url
     * comes with an empty errorMsg, and a failure gives an empty url with a message.
     */
    suspend fun requestTextToAudioSync(text: String): TextToAudioResult {
        return suspendCancellableCoroutine { continuation ->
            requestTextToAudio(text) { url, errorMsg ->
                continuation.tryResume(TextToAudioResult(url, errorMsg))?.let { continuation.completeResume(it) }
            }
        }
    }

    /**
     * Reports the outcome through callback, which is the only output; it is invoked once with a
     * URL or an error message.
     */
    private fun requestTextToAudio(text: String, callback: (url: String, errorMsg: String) -> Unit) {
        // The same id is used to create the audio and, in getTempResByID, to fetch it back, so
        // both requests refer to the same resource.
        val ttsResourceId = "R" + ResUtils.getResTaskUnid()
        val rmtRes: QuestionBankApi = HttpUtil.questionBankApi()
        Request.request(
            rmtRes.searchTxtToAudio(ttsResourceId, text),
            "生成TTS",
            object : Result<HttpResponse>() {
                override fun get(httpResponse: HttpResponse) {
                    // ret false means the server did not create the audio, so the second request
                    // is skipped.
                    if (httpResponse.ret) {
                        getTempResByID(ttsResourceId) { url, errorMsg ->
                            callback(url, errorMsg)
                        }
                    } else {
                        callback("", "${commonTips()},获取TTS失败")
                    }
                }

                // If over(false) comes after get already answered, callback fires again; the sync
                // wrapper ignores that later call through tryResume.
                override fun over(success: Boolean) {
                    if (!success) {
                        callback("", "${commonTips()},获取TTS失败")
                    }
                }
            })
    }

    /**
     * The value returned by Request.execute is not used, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    private fun getTempResByID(
        id: String,
        onResponse: (url: String, errorMsg: String) -> Unit = { _, _ -> }
    ) {
        // Typed as Response<ResponseBody>, so the HTTP status and the raw OkHttp response are
        // available instead of a parsed body.
        Request.execute(HttpUtil.resource().getTempResById(id), "",
            object : Result<Response<ResponseBody>>() {
                override fun get(responseBody: Response<ResponseBody>) {
                    if (responseBody.isSuccessful) {
                        // OkHttp's Response.toString yields text like "Response{protocol=...,
                        // code=..., message=..., url=...}". The URL is taken from that text, not
                        // from the response body.
                        val responseString: String = responseBody.raw()?.toString() ?: ""
                        val url = getResponseUrl(responseString)
                        if (TextUtils.isEmpty(url)) {
                            onResponse.invoke("", "${commonTips()},获取TTS失败")
                        } else {
                            onResponse.invoke(url, "")
                        }
                    } else {
                        onResponse.invoke("", "${commonTips()},获取TTS失败")
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        onResponse.invoke("", "${commonTips()},获取TTS失败")
                    }
                }
            })
    }

    /**
     * Extracts the text between ", url=" and the first "}". For "Response{code=200, url=x}", ",
     * url=" begins at index 17, so start is 23, end is 24 and the result is "x".
     */
    private fun getResponseUrl(responseString: String): String {
        return try {
            // Empty or very short input yields "", which the caller treats as a failure.
            if (TextUtils.isEmpty(responseString) || responseString.length < 6) return ""
            val startFlag = ", url="
            val start = responseString.indexOf(startFlag) + startFlag.length
            val end = responseString.indexOf("}")
            // Bounds are checked before substring so that malformed text returns "" instead of
            // reaching the catch.
            if (start == -1 || end == -1 || start > end) return ""
            if (start >= responseString.length || end >= responseString.length) {
                return ""
            }
            responseString.substring(start, end)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The text argument is used as the resource id for the lookup. The callback always supplies a
     * result object, so the nullable return type is not hit on these paths.
     */
    suspend fun requestResByIdSync(text: String): TextToAudioResult? {
        return suspendCancellableCoroutine { continuation ->
            requestResById(text) { url, errorMsg ->
                continuation.tryResume(TextToAudioResult(url, errorMsg))?.let { continuation.completeResume(it) }
            }
        }
    }

    private fun requestResById(id: String, callback: (url: String, errorMsg: String) -> Unit) {
        Request.request(
            HttpUtil.resource().getResById(id),
            "获取语音播放",
            object : Result<com.xa.heard.model.bean.ResultBean<ResBean.ItemsBean>>() {
                // A successful response with a missing or empty url is still reported as an error,
                // using just the generic message.
                override fun get(result: ResultBean<ResBean.ItemsBean>) {
                    if (result.ret) {
                        val url = result.data.url
                        if (url.isNullOrEmpty()) {
                            callback.invoke("", commonTips())
                        } else {
                            callback.invoke(result.data.url.toString(), "")
                        }
                    } else {
                        callback.invoke("", commonTips())
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        callback.invoke("", commonTips())
                    }
                }
            })
    }

    /**
     * Generic error text. The TTS paths append a suffix to it, while the resource lookup uses it
     * alone.
     */
    fun commonTips(): String {
        return "未知错误"
    }
}
