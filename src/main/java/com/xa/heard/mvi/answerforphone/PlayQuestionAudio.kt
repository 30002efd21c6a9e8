/*
 * Resumes paused playback or, when nothing is playing, announces the current question's type and
 * then plays that question's audio URL. While audio is already playing, it does nothing.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.AApplication
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId

suspend fun MviAnswerForPhoneViewModel.playQuestionAudio() {
    when {
        // Paused is checked first, so a paused clip continues instead of restarting the question.
        PlayManager.getInstance(AApplication.context).isPaused -> PlayManager.getInstance(
            AApplication.context
        ).resume()

        !PlayManager.getInstance(AApplication.context).isPlaying -> {
            val index = showQuestionState.value.showIndex
            // showIndex must lie within showQuestionList, or this lookup throws.
            val itemData = showQuestionState.value.showQuestionList[index]
            // 播报题型
            val audioId = when (itemData.typeName) {
                "判断题" -> RemoteControlTipsAudioId.TRUE_FALSE_CHOOSE.id
                "单选题" -> RemoteControlTipsAudioId.SINGLE_CHOOSE.id
                "多选题" -> RemoteControlTipsAudioId.MUTIL_CHOOSE.id
                else -> ""
            }

            // Any other type name gets an empty id, so no tip is played, but the question audio
            // still plays.
            if (audioId.isNotEmpty()) {
                showTips(audioId)
            }
            PlayManager.getInstance(AApplication.context).dispatchByUrl(itemData.resUrl)
        }
    }
}
