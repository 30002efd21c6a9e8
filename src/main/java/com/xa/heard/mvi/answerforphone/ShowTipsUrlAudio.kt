/*
 * Plays an audio source by its URL through the answer-for-phone view model.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.utils.remotecontrol.source.AudioSource

class ShowTipsUrlAudio(
    private val model: MviAnswerForPhoneViewModel,
    private val requestResByIdSync: AudioSource,
) {

    /**
     * Returns the Boolean that playAudio reports for the source's URL, unchanged.
     */
    suspend operator fun invoke(): Boolean {
        val url = requestResByIdSync.url
        val result = model.playAudio(url)

        return result
    }
}
