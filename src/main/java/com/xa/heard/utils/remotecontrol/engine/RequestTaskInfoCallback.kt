/*
 * Adapts a task-info Result into one nullable listener that gets the response, and then null when
 * the request finishes.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.StuSearchTaskInfoResponse

/**
 * [RemoteControlRequest.requestTaskInfo] 的回调包装。
 *
 * 把 [StuSearchTaskInfoResponse] 交给 [onResponse]；请求结束（[over]）时无论成败都回调 null。
 */
internal class RequestTaskInfoCallback(
    private val onResponse: (StuSearchTaskInfoResponse?) -> Unit,
) : Result<StuSearchTaskInfoResponse>() {

    override fun get(response: StuSearchTaskInfoResponse) {
        onResponse(response)
    }

    /**
     * This runs even when success is true, so a listener may see the response followed by null.
     */
    override fun over(success: Boolean) {
        onResponse(null)
    }
}
