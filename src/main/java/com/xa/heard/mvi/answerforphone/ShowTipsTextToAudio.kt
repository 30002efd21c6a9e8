package com.xa.heard.mvi.answerforphone

import com.xa.heard.mvi.answeredquestion.TextToAudioResult

class ShowTipsTextToAudio(
    private val model: MviAnswerForPhoneViewModel,
    private val requestTextToAudioSync: TextToAudioResult,
) {

    /**
     * Plays the text-to-speech url for a tip and returns the playAudio result unchanged.
     */
    suspend operator fun invoke(): Boolean {
        val url = requestTextToAudioSync.url
        val result = model.playAudio(url)

        return result
    }
}
