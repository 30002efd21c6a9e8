/*
 * Resumes a suspended coroutine with true once the player reports that playback stopped.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.utils.player.PlayManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
class PlayAudioStopCallback(private val cont: CancellableContinuation<Boolean>): PlayManager.PlayUrlStatusCallback{
    override fun onStop() {
        // tryResume gives a token only while the continuation is pending, so later or
        // post-cancellation stops are ignored.
        cont.tryResume(true)?.also { cont.completeResume(it) }
    }
}
