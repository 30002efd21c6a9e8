/*
 * Sealed set of user intents: initialise, step to the next or previous question, play audio, and
 * finish.
 */
package com.xa.heard.mvi.checkparsingquestion.mvi

/**
 * 解析
 */
sealed class MviCheckParsingQuestionUIIntent {

    object InitIntent : MviCheckParsingQuestionUIIntent()

    object NextQuestionIntent : MviCheckParsingQuestionUIIntent()

    object PrevQuestionIntent : MviCheckParsingQuestionUIIntent()

    /**
     * Carries which audio to play, chosen from PlayAudioOption.
     */
    data class PlayAudioIntent(val option: PlayAudioOption) : MviCheckParsingQuestionUIIntent()

    object FinishIntent : MviCheckParsingQuestionUIIntent()
}
