/*
 * Resumes a suspended coroutine with the create-collect-group response, or with null when creation
 * failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.channel.CreateCollectGroupResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestCreateCollectSuspendResume(val cont: CancellableContinuation<CreateCollectGroupResponse?>) :
    (CreateCollectGroupResponse?) -> Unit {

    /**
     * A second call, or one after cancellation, receives null from tryResume and is skipped
     * instead of raising an error.
     */
    override fun invoke(response: CreateCollectGroupResponse?) {
        // Resumes only if the continuation is still active
        cont.tryResume(response)?.let { cont.completeResume(it) }
    }
}
