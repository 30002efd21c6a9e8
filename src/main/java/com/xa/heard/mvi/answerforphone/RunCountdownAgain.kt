/*
 * Runs the same per-second countdown as runCountdown. Type "3" returns early. Otherwise it ticks
 * to zero, clears countdownJob, and requests the next question with true.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneUIIntent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

suspend fun MviAnswerForPhoneViewModel.runCountdownAgain(scope: CoroutineScope){
    if (mviQuestionListViewModel.intentState.value.type == "3") {
        return
    }
    // Tick down once per second until the countdown ends or the scope is cancelled
    while (scope.isActive && countdownState.value.countdown > 0) {
        delay(1000L)
        _countdownState.update {
            countdownState.value.copy(countdown = countdownState.value.countdown - 1)
        }
    }
    // Cancellation during delay throws out of this function, so this cleanup mostly runs after the
    // countdown reaches zero.
    countdownJob?.cancel()
    countdownJob = null
    handleUIIntent(MviAnswerForPhoneUIIntent.NextQuestionIntent(true))
}
