/*
 * Bridges a PlayManager stop event to a suspended coroutine, resuming its continuation with true.
 */
package com.xa.heard.mvi.studytasklist

import com.xa.heard.utils.player.PlayManager

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Resumes the waiting continuation with true once playback stops.
 */
@OptIn(InternalCoroutinesApi::class)
internal class PlayAudioStatusCallback(
    private val cont: CancellableContinuation<Boolean>
) : PlayManager.PlayUrlStatusCallback {
    override fun onStop() {
        // tryResume yields null once the continuation is resumed or cancelled, so repeated stops
        // resume it at most once.
        cont.tryResume(true, null)?.let { cont.completeResume(it) }
    }
}
