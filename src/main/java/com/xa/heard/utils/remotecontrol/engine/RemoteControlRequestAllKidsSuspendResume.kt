/*
 * Resumes a suspended coroutine with the child-data response, or with null when the request
 * failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestAllKidsSuspendResume(val cont: CancellableContinuation<SearchChildDataResponse?>) :
    (SearchChildDataResponse?) -> Unit {

    /**
     * tryResume returns null once the continuation has been resumed or cancelled, so late or
     * repeated calls are dropped rather than throwing.
     */
    override fun invoke(response: SearchChildDataResponse?) {
        // Resumes only if the continuation is still active
        cont.tryResume(response)?.let { cont.completeResume(it) }
    }
}
