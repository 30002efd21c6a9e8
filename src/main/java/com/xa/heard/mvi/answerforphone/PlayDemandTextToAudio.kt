package com.xa.heard.mvi.answerforphone

import com.xa.heard.mvi.answeredquestion.TextToAudioResult

class PlayDemandTextToAudio(
    private val model: MviAnswerForPhoneViewModel,
    private val requestTextToAudioSync: TextToAudioResult,
) {

    /**
     * Plays the url produced by text-to-speech and returns the playAudio result unchanged.
     */
    suspend operator fun invoke(): Boolean {
        val url = requestTextToAudioSync.url
        val result = model.playAudio(url)
        return result
    }
}
