/*
 * Resumes a suspended topic-resource-list request with the first bean, or null, that reaches its
 * listener.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * [RemoteControlRequest.requestTopicResListSuspend] 的回调：以收到的 bean（可为 null）恢复协程，仅首次生效。
 */
@OptIn(InternalCoroutinesApi::class)
internal class RequestTopicResListSuspendResume(
    private val cont: CancellableContinuation<ResultBean<ResBean>?>,
) : (ResultBean<ResBean>?) -> Unit {
    override fun invoke(bean: ResultBean<ResBean>?) {
        // A second value, or one that arrives after cancellation, finds no token and is ignored.
        cont.tryResume(bean)?.let { cont.completeResume(it) }
    }
}
