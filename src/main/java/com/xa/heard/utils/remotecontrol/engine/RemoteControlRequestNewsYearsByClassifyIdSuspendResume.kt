/*
 * Resumes a suspended coroutine with the ChannelResResponse, or with null when the request failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ChannelResResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestNewsYearsByClassifyIdSuspendResume(val cont: CancellableContinuation<ChannelResResponse?>) :
    (ChannelResResponse?) -> Unit {

    /**
     * A null token from tryResume means the continuation is already finished or cancelled, so
     * nothing is resumed.
     */
    override fun invoke(response: ChannelResResponse?) {
        // Resumes only if the continuation is still active
        cont.tryResume(response)?.let { cont.completeResume(it) }
    }
}
