package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.AApplication
import com.xa.heard.utils.eventbus.postDelay
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.SwitchTopicModel
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import kotlinx.coroutines.ensureActive
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.coroutineContext

class ZenneTraImpl(
    private val player: RemoteControlPlayer
) : RemoteControlInterface {
    /**
     * 长按播放
     */
    private suspend fun btnPlayTopicLongPressOther(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        // Playback stops first so the prompts below are not spoken over running audio.
        getPlayer().stop()
        var hasRemoteTask = false
        val keyValueInterface = remoteControlKeyValueInterface
        val currentModel = getDataCache().getCurrentModel()
        if (currentModel != null) {
            if (currentModel is RemoteControlPlayModel.SeriesModel) {
                // A different button on the same series model means a new channel, so the model is
                // rebuilt and its topic state is dropped.
                if (currentModel.currentPrinting.keyCode != keyValueInterface.keyCode)
                    hasRemoteTask = true
            }
            // This check applies to any model type, but a TaskModel with a matching printing stays
            // in the cache and would make the cast below throw.
            if (!hasRemoteTask && currentModel.currentPrinting.printing != keyValueInterface.printing) {
                hasRemoteTask = true
            }
        } else {
            hasRemoteTask = true
        }
        if (hasRemoteTask) {
            getDataCache().setCurrentModel(
                RemoteControlPlayModel.SeriesModel(
                    keyValueInterface
                )
            )
        }
        // The cast holds because a TaskModel or any model for another button or printing was
        // replaced above; a SeriesModel for the same keyCode and printing is kept as it is.
        val currentModel2 =
            getDataCache().getCurrentModel() as RemoteControlPlayModel.SeriesModel

        if (currentModel2.currentBtnTopic == null) {
            val currentStudentBtnTopic =
                RemoteControlCache.getCurrentStudentBtnTopic(
                    keyValueInterface.keyCode.toString(),
                    keyValueInterface.printing.toString()
                )
            if (currentStudentBtnTopic == null) {
                val studentBtnTopics =
                    RemoteControlCache.getStudentBtnTopics(
                        keyValueInterface.keyCode.toString(),
                        keyValueInterface.printing.toString()
                    )
                if (studentBtnTopics.isEmpty()) {
                    // key codes of the channel buttons
                    val tips = if (keyValueInterface.keyCode == 134) {
                        RemoteControlTipsAudioId.READING_CHANNEL_SELECT_TIP.id
                    } else if (keyValueInterface.keyCode == 89) {
                        RemoteControlTipsAudioId.ENGLISH_CHANNEL_SELECT_TIP.id
                    } else if (keyValueInterface.keyCode == 139) {
                        RemoteControlTipsAudioId.CHINESE_WRITING_CHANNEL_SELECT_TIP.id
                    } else if (keyValueInterface.keyCode == 140) {
                        RemoteControlTipsAudioId.MATH_CHANNEL_SELECT_TIP.id
                    } else if (keyValueInterface.keyCode == 141){
                        RemoteControlTipsAudioId.SCIENCE_CHANNEL_SELECT_TIP.id
                    } else if (keyValueInterface.keyCode == 135) {
                        RemoteControlTipsAudioId.SYNC_TEXT_SELECT_TIP.id
                    } else "请先为${keyValueInterface.printing}添加专题"
                    TTSEngine
                        .getInstance(AApplication.context)
                        .ttsTextSync(tips)
                    // Cancellation is checked after each spoken prompt so a newer key press can
                    // stop the sequence before later steps run.
                    coroutineContext.ensureActive()
                    // With no topics for this channel the model is cleared, so the next long press
                    // starts from scratch instead of reusing an empty series.
                    getDataCache().setCurrentModel(null)
                    return
                }
                // The first topic becomes both the playing topic and the switch target when the
                // student has no saved topic for this button.
                currentModel2.currentBtnTopic = studentBtnTopics.firstOrNull()
                currentModel2.switchTopicModel.targetBtnTopic = studentBtnTopics.firstOrNull()
            } else {
                currentModel2.currentBtnTopic = currentStudentBtnTopic
                currentModel2.switchTopicModel.targetBtnTopic = currentStudentBtnTopic
            }
        } else currentModel2.switchTopicModel.targetBtnTopic = currentModel2.currentBtnTopic
        if (currentModel2.currentBtnTopic == null) return
        TTSEngine
            .getInstance(AApplication.context)
            .ttsTextSync(RemoteControlTipsAudioId.PREV_NEXT_TIPS.id)
        coroutineContext.ensureActive()
        TTSEngine
            .getInstance(AApplication.context)
            .ttsTextSync(currentModel2.currentBtnTopic!!.tipsAudioOrName)
        coroutineContext.ensureActive()
    }

    /**
     * 长按播放
     */
    private suspend fun btnPlayTopicLongPressNews(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        btnPlayNews(uid, remoteControlKeyValueInterface)
    }

    override suspend fun next(remoteControlKeyValueInterface: RemoteControlKeyValueInterface) {
        val curreVule = getDataCache().getCurrentModel()
        if (curreVule is RemoteControlPlayModel.SeriesModel) {
            if (curreVule.switchTopicModel.targetBtnTopic != null) {
                val studentBtnTopics = RemoteControlCache
                    .getStudentBtnTopics(
                        curreVule.currentPrinting.keyCode.toString(),
                        curreVule.currentPrinting.printing
                    )
                // The key that was pressed picks the tip here, while the topic list comes from the
                // model's own keyCode and printing.
                if (studentBtnTopics.isEmpty()) {
                    // key codes of the channel buttons
                    val tips = if (remoteControlKeyValueInterface.keyCode == 134) {
                        RemoteControlTipsAudioId.READING_CHANNEL_SELECT_TIP.id
                    } else if (remoteControlKeyValueInterface.keyCode == 89) {
                        RemoteControlTipsAudioId.ENGLISH_CHANNEL_SELECT_TIP.id
                    } else if (remoteControlKeyValueInterface.keyCode == 139) {
                        RemoteControlTipsAudioId.CHINESE_WRITING_CHANNEL_SELECT_TIP.id
                    } else if (remoteControlKeyValueInterface.keyCode == 140) {
                        RemoteControlTipsAudioId.MATH_CHANNEL_SELECT_TIP.id
                    } else if (remoteControlKeyValueInterface.keyCode == 141){
                        RemoteControlTipsAudioId.SCIENCE_CHANNEL_SELECT_TIP.id
                    } else if (remoteControlKeyValueInterface.keyCode == 135) {
                        RemoteControlTipsAudioId.SYNC_TEXT_SELECT_TIP.id
                    } else "请先为${remoteControlKeyValueInterface.printing}添加专题"
                    TTSEngine
                        .getInstance(AApplication.context)
                        .ttsTextSync(tips)
                    coroutineContext.ensureActive()
                    return
                }
                // The lookup builds a fresh BtnTopicBean from the target's fields, so matching
                // relies on BtnTopicBean equality over these four values; null topicId or
                // tipsNameAudio become the text "null" and will not match a real entry.
                var currenPosition = studentBtnTopics.indexOf(
                    BtnTopicBean(
                        curreVule.switchTopicModel.targetBtnTopic?.allClassifyName ?: "",
                        curreVule.switchTopicModel.targetBtnTopic?.name ?: "",
                        curreVule.switchTopicModel.targetBtnTopic?.topicId.toString(),
                        curreVule.switchTopicModel.targetBtnTopic?.tipsNameAudio.toString(),
                    )
                )
                // A target that is not in the list (index -1) is treated as position 0, so the
                // next step lands on the second entry, not the first.
                if (currenPosition < 0) currenPosition = 0
                ++currenPosition
                // Past the last entry the selection wraps to the first; with a single entry it
                // always stays on that entry.
                val targetBtnTopic =
                    studentBtnTopics[if (currenPosition < studentBtnTopics.size) currenPosition else 0]
                // A topic whose id does not parse as a Long is announced as an error and is not
                // stored as the new target.
                if (targetBtnTopic.topicId.toLongOrNull() == null) {
                    TTSEngine
                        .getInstance(AApplication.context)
                        .ttsTextSync("未知错误", isError = true)
                    coroutineContext.ensureActive()
                    return
                }
                // Only the switch target changes here; currentBtnTopic keeps the topic being
                // played until something else commits the switch.
                getDataCache().setCurrentModel(
                    curreVule.copy(
                        switchTopicModel = SwitchTopicModel(
                            targetBtnTopic
                        )
                    )
                )
                TTSEngine
                    .getInstance(AApplication.context)
                    .ttsTextSync(targetBtnTopic.tipsAudioOrName)
                coroutineContext.ensureActive()
            } else {
                TTSEngine
                    .getInstance(AApplication.context)
                    .ttsTextSync(RemoteControlTipsAudioId.NEXT.id)
                coroutineContext.ensureActive()
                getPlayer().nextAudio()
            }
        } else if (curreVule is RemoteControlPlayModel.TaskModel) {
            if (curreVule.currentTask != null) {
                // Listen-practice tasks pass the event on through EventBus rather than skipping
                // audio directly.
                if (curreVule.currentTask!!.taskInfo.isListenPractice) EventBus
                    .getDefault()
                    .postDelay(RemoteControlEvent.RemoteControlNextEvent(remoteControlKeyValueInterface.isShortPress))
                else {
                    TTSEngine
                        .getInstance(AApplication.context)
                        .ttsTextSync(RemoteControlTipsAudioId.NEXT.id)
                    coroutineContext.ensureActive()
                    getPlayer().nextAudio()
                }
            } else {
                EventBus
                    .getDefault()
                    .postDelay(RemoteControlEvent.RemoteControlNextEvent(remoteControlKeyValueInterface.isShortPress))
            }
        }
    }
}
