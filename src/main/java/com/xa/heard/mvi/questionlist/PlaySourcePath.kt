package com.xa.heard.mvi.questionlist

import com.xa.heard.utils.remotecontrol.source.AudioSource

/**
 * Plays the source's local path and returns playAudio's result.
 */
suspend fun MviQuestionListViewModel.playSourcePath(source: AudioSource): Boolean =
        playAudio(source.path)
