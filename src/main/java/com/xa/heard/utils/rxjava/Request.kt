package com.xa.heard.utils.rxjava

import android.util.Log
import com.google.gson.Gson
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.exception.ResultErrorException
import com.xa.heard.model.network.HttpResponse
import io.reactivex.BackpressureStrategy
import io.reactivex.FlowableSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Subscription
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.Collections

/**
 * Runs the service calls: the call is made on an IO thread and the Result's callbacks run on the
 * main thread. An answer goes to get (ret false included: callers read err_code there) and then
 * over(true); a refusal the server sends as an HTTP error, or a ResultErrorException, goes to fail
 * with the answer's code and message, whose message is shown unless fail handled it; every failure
 * ends in over(false). loadingText names the call in the log; showMsg false keeps failures silent.
 */
object Request {

    private const val TAG = "Request"

    /** The calls under way, so stopRequestUrl can cancel them. */
    private val running: MutableSet<Subscription> = Collections.synchronizedSet(HashSet())

    @JvmStatic
    @JvmOverloads
    fun <T> request(call: Observable<out T>, loadingText: String = "", result: Result<T>? = null) {
        request(call, loadingText, true, result)
    }

    @JvmStatic
    fun <T> request(call: Observable<out T>, loadingText: String, showMsg: Boolean, result: Result<T>?) {
        subscribe(call, loadingText, showMsg, result, true)
    }

    /** Hands on each answer, as get would; failures only end the call. */
    fun <T> request(call: Observable<out T>, loadingText: String = "", success: (T) -> Unit) {
        request(call, loadingText, object : Result<T>() {
            override fun get(response: T) {
                success(response)
            }
        })
    }

    /** Like request, for answers that are not HttpResponse (raw bodies, JSON): no ret check. */
    @JvmStatic
    fun <T> execute(call: Observable<out T>, loadingText: String, result: Result<T>?) {
        subscribe(call, loadingText, true, result, false)
    }

    /** Makes the call on the calling thread (never the main one) and returns the answer. */
    @JvmStatic
    fun call(call: Observable<out HttpResponse>): HttpResponse = call.blockingFirst()

    /** Cancels every call still under way; their Results get no further callback. */
    @JvmStatic
    fun stopRequestUrl() {
        synchronized(running) {
            running.forEach { it.cancel() }
            running.clear()
        }
    }

    private fun <T> subscribe(call: Observable<out T>, loadingText: String, showMsg: Boolean, result: Result<T>?, readsError: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(AApplication.context)) {
            if (showMsg) ToastUtil.warn(AApplication.getTxtString(R.string.request_error_check_network))
            result?.over(false)
            return
        }
        call.toFlowable(BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : FlowableSubscriber<T> {
                private var subscription: Subscription? = null

                override fun onSubscribe(s: Subscription) {
                    subscription = s
                    if (result == null || result.start(s)) {
                        running.add(s)
                        s.request(Long.MAX_VALUE)
                    } else {
                        s.cancel()
                    }
                }

                override fun onNext(response: T) {
                    result?.get(response)
                    result?.over(true)
                }

                override fun onError(e: Throwable) {
                    subscription?.let { running.remove(it) }
                    Log.e(TAG, "$loadingText: $e")
                    val refusal = if (readsError) refusalOf(e) else null
                    if (refusal != null) {
                        val handled = result?.fail(refusal.first, refusal.second) ?: false
                        if (!handled && showMsg) ToastUtil.warn(refusal.second)
                    } else if (showMsg) {
                        ToastUtil.warn(AApplication.getTxtString(
                            when (e) {
                                is SocketTimeoutException -> R.string.request_time_out_please_again
                                is ConnectException -> R.string.connect_error_please_again
                                else -> R.string.request_data_error_please_again
                            }))
                    }
                    result?.over(false)
                }

                override fun onComplete() {
                    subscription?.let { running.remove(it) }
                }
            })
    }

    /** The code and message of a refusal, or null when the failure is not one. */
    private fun refusalOf(e: Throwable): Pair<Int, String>? {
        if (e is ResultErrorException) {
            return Pair(e.getmErrorCode()?.toIntOrNull() ?: -1, e.getmErrorMsg() ?: "")
        }
        if (e is HttpException) {
            val answer = try {
                Gson().fromJson(e.response()?.errorBody()?.string(), HttpResponse::class.java)
            } catch (ignored: Exception) {
                null
            }
            return Pair(answer?.err_code?.toIntOrNull() ?: e.code(), answer?.err_msg?.takeIf { it.isNotEmpty() } ?: e.message())
        }
        return null
    }
}
