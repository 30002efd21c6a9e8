package com.xa.heard.mvi.studytasklist

import com.xa.heard.mvi.answeredquestion.TextToAudioResult

/**
 * Plays the URL of already converted speech.
 */
suspend fun MviStudentTaskListViewModel.playTextToAudio(textToAudioResult: TextToAudioResult)
        : Boolean {
    return playAudio(textToAudioResult.url)
}
