package com.xa.heard.mvi.studytasklist

import com.xa.heard.utils.remotecontrol.source.AudioSource

/**
 * Plays the source's remote URL and returns playAudio's result.
 */
suspend fun MviStudentTaskListViewModel.playAudioByUrl(audioSource: AudioSource): Boolean {
    return playAudio(audioSource.url)
}
