/*
 * Resumes a suspended coroutine with the collect-group result, or with null when the request
 * failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.response.CollGroupList
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestCollectListSuspendResume(val cont: CancellableContinuation<ResultBean<CollGroupList>?>) :
    (ResultBean<CollGroupList>?) -> Unit {

    /**
     * A null token from tryResume means the continuation is already finished or cancelled, and the
     * call is then skipped.
     */
    override fun invoke(bean: ResultBean<CollGroupList>?) {
        // Resumes only if the continuation is still active
        cont.tryResume(bean)?.let { cont.completeResume(it) }
    }
}
