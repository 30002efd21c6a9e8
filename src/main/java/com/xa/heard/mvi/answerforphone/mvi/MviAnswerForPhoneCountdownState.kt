/*
 * Holds the phone answering screen's countdown value, which defaults to 180.
 */
package com.xa.heard.mvi.answerforphone.mvi

data class MviAnswerForPhoneCountdownState(val countdown: Int = 180)
