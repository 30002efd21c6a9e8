package com.xa.heard.mvi.questionlist

import com.xa.heard.mvi.answeredquestion.TextToAudioResult

/**
 * Plays only the url of the text-to-audio result; the Boolean is whatever playAudio returns.
 */
suspend fun MviQuestionListViewModel.playTipAudio(requestTextToAudioSync: TextToAudioResult): Boolean =
    playAudio(requestTextToAudioSync.url)
