package com.xa.heard.mvi.answerforphone

import com.xa.heard.mvi.answeredquestion.TextToAudioResult

class PlayDemandByIdAudio(
    private val model: MviAnswerForPhoneViewModel,
    private val requestResByIdSync: TextToAudioResult,
) {

    /**
     * Plays the audio at the result's url and returns whatever playAudio reports once playback
     * finishes.
     */
    suspend operator fun invoke(): Boolean {
        val url = requestResByIdSync.url
        val result = model.playAudio(url)
        return result
    }

}
