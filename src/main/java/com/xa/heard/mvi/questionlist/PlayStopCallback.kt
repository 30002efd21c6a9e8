/*
 * Resumes the waiting coroutine with true on stop; a null tryResume result means it already
 * finished, so later stops are ignored.
 */
package com.xa.heard.mvi.questionlist

import com.xa.heard.utils.player.PlayManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
class PlayStopCallback(private val cont: CancellableContinuation<Boolean>) :
        PlayManager.PlayUrlStatusCallback {
    override fun onStop() {
        cont.tryResume(true)?.let(cont::completeResume)
    }
}
