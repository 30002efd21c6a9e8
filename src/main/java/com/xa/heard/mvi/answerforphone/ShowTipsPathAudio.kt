/*
 * Plays an audio source by its path through the answer-for-phone view model.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.utils.remotecontrol.source.AudioSource

class ShowTipsPathAudio(
    private val model: MviAnswerForPhoneViewModel,
    private val requestResByIdSync: AudioSource,
) {

    /**
     * Returns the Boolean that playAudio reports for the source's path, unchanged.
     */
    suspend operator fun invoke(): Boolean {
        val path = requestResByIdSync.path
        val result = model.playAudio(path)

        return result
    }
}
