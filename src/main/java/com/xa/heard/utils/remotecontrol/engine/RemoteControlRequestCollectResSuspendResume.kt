/*
 * Resumes a suspended coroutine with the collect action's result, or with null when the request
 * failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.IdCollectBean
import com.xa.heard.model.bean.ResultBean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestCollectResSuspendResume(val cont: CancellableContinuation<ResultBean<IdCollectBean>?>) :
    (ResultBean<IdCollectBean>?) -> Unit {

    /**
     * tryResume returns null once the continuation is done or cancelled, so a repeated or late
     * delivery is ignored rather than throwing.
     */
    override fun invoke(bean: ResultBean<IdCollectBean>?) {
        // Resumes only if the continuation is still active
        cont.tryResume(bean)?.let { cont.completeResume(it) }
    }
}
