/*
 * Resumes a suspended task-resource-list request with the first nullable response its listener
 * receives.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.SearchResInfoResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * [RemoteControlRequest.requestTaskResListSuspend] 的回调：以收到的响应（可为 null）恢复协程，仅首次生效。
 */
@OptIn(InternalCoroutinesApi::class)
internal class RequestTaskResListSuspendResume(
    private val cont: CancellableContinuation<SearchResInfoResponse?>,
) : (SearchResInfoResponse?) -> Unit {
    override fun invoke(response: SearchResInfoResponse?) {
        // A later null, such as one from an unsuccessful finish after an error code, is dropped
        // because tryResume then returns null.
        cont.tryResume(response)?.let { cont.completeResume(it) }
    }
}
