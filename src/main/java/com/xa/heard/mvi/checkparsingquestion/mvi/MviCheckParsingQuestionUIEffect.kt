/*
 * Sealed set of one-off UI effects; BackIntent carries no data.
 */
package com.xa.heard.mvi.checkparsingquestion.mvi

sealed class MviCheckParsingQuestionUIEffect {
    object BackIntent : MviCheckParsingQuestionUIEffect()
}
