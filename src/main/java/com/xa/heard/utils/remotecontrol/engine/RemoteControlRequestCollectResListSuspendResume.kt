/*
 * Resumes a suspended coroutine with the collected-resource list, or with null when the request
 * failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.CollectListResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestCollectResListSuspendResume(val cont: CancellableContinuation<CollectListResponse?>) :
    (CollectListResponse?) -> Unit {

    /**
     * Calls after the continuation is resumed or cancelled get null from tryResume and are dropped
     * without throwing.
     */
    override fun invoke(response: CollectListResponse?) {
        // Resumes only if the continuation is still active
        cont.tryResume(response)?.let { cont.completeResume(it) }
    }
}
