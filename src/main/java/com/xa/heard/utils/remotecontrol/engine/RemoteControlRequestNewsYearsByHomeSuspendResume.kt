/*
 * Resumes a suspended coroutine with the HomeResNewResponse, or with null when the request failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.HomeResNewResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestNewsYearsByHomeSuspendResume(val cont: CancellableContinuation<HomeResNewResponse?>) :
    (HomeResNewResponse?) -> Unit {

    /**
     * Late or repeated calls get null from tryResume and are skipped instead of throwing.
     */
    override fun invoke(response: HomeResNewResponse?) {
        // Resumes only if the continuation is still active
        cont.tryResume(response)?.let { cont.completeResume(it) }
    }
}
