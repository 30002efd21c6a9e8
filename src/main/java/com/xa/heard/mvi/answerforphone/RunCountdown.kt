/*
 * Counts the countdown state down by one each second. When it ends, it clears countdownJob and
 * sends NextQuestionIntent(true). The type "3" skips all of this.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.mvi.answerforphone.mvi.MviAnswerForPhoneUIIntent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

suspend fun MviAnswerForPhoneViewModel.runCountdown(scope: CoroutineScope) {
    // With type "3" there is no countdown and no automatic move to the next question.
    if (mviQuestionListViewModel.intentState.value.type == "3") {
        return
    }
    // Tick down once per second until the countdown ends or the scope is cancelled
    while (scope.isActive && countdownState.value.countdown > 0) {
        delay(1000L)
        // Starting at 3, three ticks take about three seconds and leave 0, which ends the loop.
        _countdownState.update {
            countdownState.value.copy(countdown = countdownState.value.countdown - 1)
        }
    }
    countdownJob?.cancel()
    countdownJob = null
    // A countdown already at 0 or below skips the loop and advances at once.
    handleUIIntent(MviAnswerForPhoneUIIntent.NextQuestionIntent(true))
}
