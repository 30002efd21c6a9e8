package com.xa.heard.mvi.answerforphone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Counts elapsed seconds into the question list's useTime until the scope is cancelled.
 */
suspend fun MviAnswerForPhoneViewModel.runUseTimeTicker(scope: CoroutineScope) {
    // Add one second of use time per second while the scope is active
    while (scope.isActive) {
        delay(1000L)
        // Writes the field on the current state object directly, so state observers are not
        // notified.
        mviQuestionListViewModel.questionListState.value.useTime = mviQuestionListViewModel.questionListState.value.useTime + 1
    }
}
