/*
 * Adapts a task-resource-list Result into one nullable listener, mapping two known error codes and
 * any unsuccessful finish to null.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchResInfoResponse

/**
 * [RemoteControlRequest.requestTaskResList] 的回调包装。
 *
 * 把 [SearchResInfoResponse] 交给 [onResponse]；错误码 50001 与 4040001 回调 null
 * 并视为已处理；其余错误返回 false。
 */
internal class RequestTaskResListCallback(
    private val onResponse: (SearchResInfoResponse?) -> Unit,
) : Result<SearchResInfoResponse>() {

    override fun get(response: SearchResInfoResponse) {
        onResponse(response)
    }

    /**
     * A successful finish sends nothing, so on success the listener gets just the response.
     */
    override fun over(success: Boolean) {
        if (!success) onResponse(null)
    }

    /**
     * Returning true marks the error as handled; any other code returns false and is not handled
     * here.
     */
    override fun fail(errCode: Int, errMsg: String): Boolean {
        when (errCode) {
            50001 -> {
                onResponse(null)
                return true
            }
            4040001 -> {
                onResponse(null)
                return true
            }
        }
        return false
    }
}
