/*
 * Runs an RxJava network call described by a RequestParam lambda and passes the outcome to that
 * param's callbacks. The caller's lambda first fills in the Observable and the callbacks. The code
 * then checks the network and checks for a missing Observable, and either problem ends early with
 * over(false). Otherwise the Observable subscribes on a shared three-thread pool and delivers on
 * the Android main thread. There the ret flag chooses onSuccess or onFail, and every failure or
 * error branch logs and calls over(false).
 */
package com.xa.heard.extension

import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.NetworkUtils
import com.xa.heard.utils.rxjava.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 *  描述 请求处理
 **/

/**
 * 发起请求，结果通过 RequestParam 中设置的回调返回
 */
infix fun <T : HttpResponse> Any.request(param: RequestParam<T>.() -> Unit) {
    // The receiver is not used. The caller's block is applied before any check, so the showMsg
    // value and callbacks it sets already control the early exits below.
    val requestParam = RequestParam<T>()
    requestParam.param()
    //检查网络
    if (!NetworkUtils.isNetworkAvailable(AApplication.context)) {
        if (requestParam.showMsg) ToastUtil.warn(AApplication.getTxtString(R.string.request_error_check_network))
        requestParam._over?.invoke(false)
        return
    }
    if (null == requestParam.request) {
        if (requestParam.showMsg) ToastUtil.warn(AApplication.getTxtString(R.string.please_input_request))
        requestParam._over?.invoke(false)
        return
    }
    // Work runs on the shared pool and the callbacks run on the main thread, so handlers may
    // update views.
    requestParam.request?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribeOn(Schedulers.from(threadPool))
        ?.subscribe({ response ->
            response ?: return@subscribe
            try {
                // When ret is true, the response goes to onSuccess alone. Otherwise the server's
                // code and message go to onFail, followed by over(false).
                if (response.ret) {
                    requestParam._onSuccess?.invoke(response)
                } else {
                    // A non-numeric err_code throws NumberFormatException, which is caught below,
                    // so onFail is skipped and over reports false from there.
                    requestParam._onFail?.invoke(response.err_code.toInt(),response.err_msg)
                    requestParam._over?.invoke(false)
                    EasyLog.t("HTTP_FAIL").error("服务器失败",response.err_code+"\n"+response.err_msg)
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
                EasyLog.t("HTTP_FAIL").error("本地异常",e)
                requestParam._over?.invoke(false)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                EasyLog.t("HTTP_FAIL").error("服务器失败",response.err_code+"\n"+response.err_msg)
                requestParam._over?.invoke(false)
            }
        }, { e ->
            when (e) {
                is SocketTimeoutException -> {
                    // Transport errors pick a toast by type: timeout, connect failure, or anything
                    // else. showMsg only controls the toast, and the log and over(false) happen in
                    // every case.
                    if (requestParam.showMsg) ToastUtil.warn(AApplication.getTxtString(R.string.request_time_out_please_again))
                    EasyLog.t("HTTP_FAIL").error(AApplication.getTxtString(R.string.request_time_out),e)
                    requestParam._over?.invoke(false)
                }
                is ConnectException -> {
                    if (requestParam.showMsg) ToastUtil.warn(AApplication.getTxtString(R.string.connect_error_please_again))
                    EasyLog.t("HTTP_FAIL").error("连接服务器失败",e)
                    requestParam._over?.invoke(false)
                }
                else -> {
                    if (requestParam.showMsg) ToastUtil.warn(AApplication.getTxtString(R.string.request_data_error_please_again))
                    EasyLog.t("HTTP_FAIL").error("本地异常",e)
                    requestParam._over?.invoke(false)
                }
            }
        }, {})
}

/**
 * One pool of three threads, shared by every call to request.
 */
private val threadPool: ScheduledExecutorService = Executors.newScheduledThreadPool(3)
