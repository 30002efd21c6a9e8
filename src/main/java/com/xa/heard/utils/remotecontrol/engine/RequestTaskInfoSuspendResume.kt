/*
 * Resumes a suspended task-info request with the first nullable value its listener receives.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.StuSearchTaskInfoResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * [RemoteControlRequest.requestTaskInfoSuspend] 的回调：以收到的响应（可为 null）恢复协程，仅首次生效。
 */
@OptIn(InternalCoroutinesApi::class)
internal class RequestTaskInfoSuspendResume(
    private val cont: CancellableContinuation<StuSearchTaskInfoResponse?>,
) : (StuSearchTaskInfoResponse?) -> Unit {
    override fun invoke(response: StuSearchTaskInfoResponse?) {
        // tryResume yields a token only while the continuation is still active, so a second call
        // or a call after cancellation does nothing.
        cont.tryResume(response)?.let { cont.completeResume(it) }
    }
}
