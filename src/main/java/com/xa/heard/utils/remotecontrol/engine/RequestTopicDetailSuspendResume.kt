/*
 * Resumes a suspended topic-detail request with the first bean, or null, that its listener
 * receives.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseBean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * [RemoteControlRequest.requestTopicDetailSuspend] 的回调：以收到的 bean（可为 null）恢复协程，仅首次生效。
 */
@OptIn(InternalCoroutinesApi::class)
internal class RequestTopicDetailSuspendResume(
    private val cont: CancellableContinuation<ResultBean<SeriseBean>?>,
) : (ResultBean<SeriseBean>?) -> Unit {
    override fun invoke(bean: ResultBean<SeriseBean>?) {
        // Only an active continuation yields a token, so once it is resumed or cancelled, further
        // calls are ignored.
        cont.tryResume(bean)?.let { cont.completeResume(it) }
    }
}
