/*
 * One-off effects for the view: go back, or open the next activity.
 */
package com.xa.heard.mvi.answerforphone.mvi

sealed class MviAnswerForPhoneUIEffect {

    object BackEffect : MviAnswerForPhoneUIEffect()
    object ToNextActivityEffect : MviAnswerForPhoneUIEffect()

}
