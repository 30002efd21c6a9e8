package com.xa.heard.mvi.questionlist

import com.xa.heard.utils.remotecontrol.source.AudioSource

/**
 * Plays the source's url instead of its path and returns playAudio's result.
 */
suspend fun MviQuestionListViewModel.playSourceUrl(source: AudioSource): Boolean =
	playAudio(source.url)
