package com.xa.heard.mvi.studytasklist

import com.xa.heard.utils.remotecontrol.source.AudioSource

/**
 * 通过本地地址播放音频
 */
suspend fun MviStudentTaskListViewModel.playAudioByPath(audioSource: AudioSource): Boolean {
    // Plays the local file path, not the URL.
    return playAudio(audioSource.path)
}
