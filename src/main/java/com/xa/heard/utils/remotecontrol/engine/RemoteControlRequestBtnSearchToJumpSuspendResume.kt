/*
 * Resumes a suspended coroutine with the button-search response, or with null when the search
 * request failed.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.remotecontrol.response.BtnSearchHttpResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
private class RemoteControlRequestBtnSearchToJumpSuspendResume(val cont: CancellableContinuation<BtnSearchHttpResponse?>) :
    (BtnSearchHttpResponse?) -> Unit {

    /**
     * After the continuation is resumed or cancelled, tryResume gives null, so a second delivery
     * is ignored instead of raising an error.
     */
    override fun invoke(response: BtnSearchHttpResponse?) {
        // Resumes only if the continuation is still active
        cont.tryResume(response)?.let { cont.completeResume(it) }
    }
}
