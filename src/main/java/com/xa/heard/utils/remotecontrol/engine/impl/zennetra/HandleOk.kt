/*
 * Handles the OK key for this remote-control engine, and its path depends on whether the series
 * model holds a target topic. With a target, it caches that topic and starts the topic-detail
 * request in parallel while TTS speaks the start prompt and the topic name. It then refreshes the
 * cached tips audio and either opens the audio player or speaks a failure message. Without a
 * target, it pauses, resumes or announces the end, depending on the player's state.
 * dataCache.currentModel is the shared state, and it is replaced or cleared on every target path.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.AApplication
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel.SeriesModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.SwitchTopicModel
import com.xa.heard.utils.remotecontrol.engine.TTSEngine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

internal suspend fun ZenneTraImpl.handleOk(
    scope: CoroutineScope,
    seriesModel: SeriesModel,
    keyValueInterface: RemoteControlKeyValueInterface
) {
    val switchTopic = seriesModel.switchTopicModel.targetBtnTopic
    if (switchTopic != null) {//有目标专辑
        // The id arrives as a string, so any null or non-numeric value (for example "12a") becomes
        // null and takes the error branch.
        val topicId = switchTopic.topicId?.toLongOrNull()
        if (topicId == null) {
            dataCache.currentModel = null
            TTSEngine.getInstance(AApplication.context).ttsTextSync("未知错误", isAdd = false)
            scope.ensureActive()
            return
        } else {
            // This write is keyed by currentPrinting's key code and printing, while the tips
            // update below is keyed by keyValueInterface.
            RemoteControlCache.putCurrentStudentBtnTopic(
                seriesModel.currentPrinting.keyCode.toString(),
                seriesModel.currentPrinting.printing,
                switchTopic
            )
            // The request starts before the prompts are spoken, so network time overlaps speech,
            // and it is awaited afterwards.
            val d = scope.async {
                requestOkTopicDetail(topicId)
            }
            TTSEngine.getInstance(AApplication.context).ttsTextSync(
                RemoteControlTipsAudioId.START_PLAY.id
            )
            // Each ensureActive after a TTS call stops a cancelled handler before it takes its
            // next step.
            scope.ensureActive()
            TTSEngine.getInstance(AApplication.context).ttsTextSync(switchTopic.getTipsAudioOrName())
            scope.ensureActive()
            val result = d.await()
            scope.ensureActive()
            //看下tips是否需要替换
            if (result.tipsNameAudio.isNotEmpty()
                && switchTopic.getTipsAudioOrName() != result.tipsNameAudio
            ) {
                switchTopic.tipsNameAudio = result.tipsNameAudio
                RemoteControlCache.putStudentBtnTopic(
                    keyValueInterface.keyCode.toString(),
                    keyValueInterface.printing,
                    switchTopic
                )
            }

            // The stored copy gets a switch model built with null, so the consumed target is not
            // carried in the new current model.
            dataCache.currentModel = seriesModel.copy(
                switchTopicModel = SwitchTopicModel(null)
            )
            if (result.items.isNotEmpty()) {
                val item = result.items.first()
                // The cast holds because currentModel was just assigned a SeriesModel copy.
                val model = dataCache.currentModel as SeriesModel
                // The first item supplies the channel, for example channel_id 42 becomes topic id
                // "42".
                model.currentBtnTopic = BtnTopicBean(
                    result.allClassifyName,
                    item.channel_name,
                    item.channel_id.toString(),
                    result.tipsNameAudio,
                )
                model.switchTopicModel = SwitchTopicModel()
                uiChange.startAudioPlayActivity(result.items, result.playRecord)
                return
            } else {
                // An empty errorMsg falls back to a generic no-resource phrase.
                if (result.errorMsg.isEmpty()) {
                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync("暂无资源", isAdd = false)
                } else {
                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync(result.errorMsg, isAdd = false)
                }
                scope.ensureActive()
                // currentModel is cleared after speaking, so a failed lookup leaves no series
                // state.
                dataCache.currentModel = null
                return
            }
        }
    } else if (player.isPlaying()) {
        // The prompt is spoken before pausing, and the ensureActive check leaves playback
        // untouched if the scope was cancelled meanwhile.
        TTSEngine.getInstance(AApplication.context).ttsTextSync(
            RemoteControlTipsAudioId.PAUSE_PLAY.id
        )
        scope.ensureActive()
        player.pause()
    } else if (player.isPaused()) {
        TTSEngine.getInstance(AApplication.context).ttsTextSync(
            RemoteControlTipsAudioId.START_PLAY.id
        )
        scope.ensureActive()
        player.resume()
    } else {
        // The player is neither playing nor paused, so only the finished prompt is spoken.
        TTSEngine.getInstance(AApplication.context).ttsTextSync(
            RemoteControlTipsAudioId.PLAY_FINISHED.id
        )
        scope.ensureActive()
    }
}
