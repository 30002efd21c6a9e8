/*
 * Wraps callback-based network requests in suspend functions that resolve to a TextToAudioResult
 * holding a URL and an error message. For text-to-speech, a resource id is built and sent with the
 * text; if that call succeeds, a second call fetches the temporary resource under the same id and
 * the URL is cut out of the raw response's text. For a known resource, one call reads the URL
 * directly from the response data. Every path reports either (url, "") or ("", message), and each
 * message starts with commonTips().
 */
package com.xa.heard.mvi.checkparsingquestion

import android.content.Context
import android.text.TextUtils
import com.xa.heard.AApplication
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.model.service.QuestionBankApi
import com.xa.heard.mvi.answeredquestion.TextToAudioResult
import com.xa.heard.utils.ResUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.NetworkUtils
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import retrofit2.Response

@OptIn(InternalCoroutinesApi::class)
class MviCheckParsingQuestionRepo(private val context: Context) {

    /**
     * Suspends until the callback fires. tryResume returns null once the continuation has been
     * resumed or cancelled, so a later callback call is dropped instead of resuming twice.
     */
    suspend fun requestTextToAudioSync(text: String) = suspendCancellableCoroutine<TextToAudioResult> { optional ->
        requestTextToAudio(text){url,err->
            optional.tryResume(TextToAudioResult(url,err))?.let { optional.completeResume(it) }
        }
    }

    private fun requestTextToAudio(text: String,callback:(String,String)->Unit) {
        // The same resId goes into the TTS request and into getTempResByID, which is how the
        // generated audio is found afterwards.
        var resId = "R" + ResUtils.getResTaskUnid()
        Request.request(HttpUtil.questionBankApi().searchTxtToAudio(resId, text), "生成TTS", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // A false ret means the service refused the text, so no resource lookup is made.
                if (response.ret) {
                    getTempResByID(resId){url,err->
                        callback(url,err)
                    }
                } else {
                    callback("",commonTips() + ",获取TTS失败")
                }
            }

            // over(false) reports a failed request; on success the result comes only from get.
            override fun over(success: Boolean) {
                if (!success) {
                    callback("",commonTips() + ",获取TTS失败")
                }
            }
        })
    }

    /**
     * The default onResponse ignores both values, so a caller that omits it gets no result.
     */
    private fun getTempResByID(id: String,onResponse:(String,String)->Unit = { SUCCESS: String, ERROR: String -> }) {

        Request.execute(HttpUtil.resource().getTempResById(id),"",object : Result<Response<ResponseBody>>(){
            override fun get(response: Response<ResponseBody>) {
                if(response.isSuccessful){
                    // The URL is read from the text of the raw response, not from the body.
                    val url = getResponseUrl(response.raw()?.toString()?:"")
                    if(TextUtils.isEmpty(url)){
                        onResponse("",commonTips() + ",获取TTS失败")
                    } else {
                        onResponse(url,"")
                    }
                } else {
                    onResponse("",commonTips() + ",获取TTS失败")
                }
            }
            override fun over(success: Boolean) {
                if(!success) {
                    onResponse("", commonTips() + ",获取TTS失败")
                }
            }
        })
    }

    // Takes the url field out of the raw response's toString() text
    private fun getResponseUrl(responseString: String): String {
        return try {
            if (!TextUtils.isEmpty(responseString) && responseString.length >= 6) {
                val kv = ", url="
                // Example: for "Response{code=200, url=abc}", ", url=" is found at 17, so
                // startIndex is 23. The first "}" is at 26, giving "abc".
                val startIndex = responseString.indexOf(kv) + kv.length
                val endIndex = responseString.indexOf("}")
                // If the first "}" comes before the url field, startIndex is greater than endIndex
                // and the result is empty, which callers treat as a failure.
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

    /**
     * Returns ":" plus "unknown reason" when the network is reachable, else "network error";
     * callers may append more text.
     */
    fun commonTips(): String {
        return ":" + if (NetworkUtils.isNetworkAvailable(AApplication.applicationInstants)) "未知原因" else "网络异常"
    }

    /**
     * Same single-resume pattern as requestTextToAudioSync, but text is used as a resource id, not
     * speech text.
     */
    suspend fun requestResByIdSync(text: String) = suspendCancellableCoroutine<TextToAudioResult> { optional ->
        requestResById(text){url,err->
            optional.tryResume(TextToAudioResult(url,err))?.let { optional.completeResume(it) }
        }
    }

    private fun requestResById(text: String,callback: (String, String) -> Unit) {
        Request.request(HttpUtil.resource().getResById(text), "获取语音播放", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>) {
                if (response.ret) {
                    val url = response.data.url
                    // A null or empty URL is a failure here; the message is commonTips() alone,
                    // without the TTS suffix.
                    if (url.isNullOrEmpty()) {
                        callback("",commonTips())
                    } else {
                        callback(url,"")
                    }
                } else {
                    callback("",commonTips())
                }
            }
            override fun over(success: Boolean) {
                if (!success) {
                    callback("",commonTips())
                }
            }

        })
    }
}
