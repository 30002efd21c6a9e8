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
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.greenrobot.eventbus.EventBus

class ZenneTraImpl(val player: RemoteControlPlayer): RemoteControlInterface {

    val dataCache by lazy { RemoteControlDataCache.getInstance() }

    override suspend fun prev(remoteControlKeyValueInterface: RemoteControlKeyValueInterface) {
        if (dataCache.currentModel is RemoteControlPlayModel.SeriesModel) {
            val model = dataCache.currentModel as RemoteControlPlayModel.SeriesModel
            if (model.switchTopicModel.targetBtnTopic != null){
                val btnTopics = RemoteControlCache.getStudentBtnTopics(model.currentPrinting.keyCode.toString(), model.currentPrinting.printing)
                if (btnTopics.isEmpty()){
                    // 没有专题

                    val tips = when{
                        // Each channel key gets its own recorded prompt; any other key is told to
                        // add a topic for its printing.
                        remoteControlKeyValueInterface.keyCode == 134 ->{
                            RemoteControlTipsAudioId.READING_CHANNEL_SELECT_TIP.id
                        }
                        remoteControlKeyValueInterface.keyCode == 89 ->{
                            RemoteControlTipsAudioId.ENGLISH_CHANNEL_SELECT_TIP.id
                        }
                        remoteControlKeyValueInterface.keyCode == 139 ->{
                            RemoteControlTipsAudioId.CHINESE_WRITING_CHANNEL_SELECT_TIP.id
                        }
                        remoteControlKeyValueInterface.keyCode == 140 ->{
                            RemoteControlTipsAudioId.MATH_CHANNEL_SELECT_TIP.id
                        }
                        remoteControlKeyValueInterface.keyCode == 141 ->{
                            RemoteControlTipsAudioId.SCIENCE_CHANNEL_SELECT_TIP.id
                        }
                        remoteControlKeyValueInterface.keyCode == 135 ->{
                            RemoteControlTipsAudioId.SYNC_TEXT_SELECT_TIP.id
                        }
                        else ->"请先为${remoteControlKeyValueInterface.printing}添加专题"
                    }

                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync(tips)
                    // Stops here if the key press was cancelled while the prompt was speaking.
                    coroutineContext.ensureActive()
                }else{
                    // indexOf relies on BtnTopicBean equality; a missing target gives -1, which
                    // the wrap below turns into the last topic. Null id or audio become the text
                    // "null" through toString, so such a target never matches a cached entry.
                    var index = btnTopics.indexOf(BtnTopicBean(model.switchTopicModel.targetBtnTopic?.allClassifyName?:"", model.switchTopicModel.targetBtnTopic?.name?:"", model.switchTopicModel.targetBtnTopic?.topicId.toString(), model.switchTopicModel.targetBtnTopic?.tipsNameAudio.toString()))

                    // Wraps backwards: from the first topic (index 0) or an unmatched one (-1) it
                    // moves to the last, e.g. size 3 gives index 2.
                    if (index - 1 < 0){
                        index = btnTopics.size - 1
                    }else{
                        index -= 1
                    }

                    // Kept as a guard so the list access below never takes a negative index.
                    if (index < 0){
                        index = 0
                    }

                    val btnTopic = btnTopics[index]
                    // 播放音频
                    if (btnTopic.topicId.toLongOrNull() != null){
                        // The model is replaced by a copy rather than mutated, so only the
                        // selected topic changes and the current printing stays.
                        dataCache.currentModel = model.copy(
                            switchTopicModel = SwitchTopicModel(btnTopic)
                        )

                        TTSEngine.getInstance(AApplication.context)
                            .ttsTextSync(btnTopic.tipsAudioOrName)
                        coroutineContext.ensureActive()
                    }else{
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("未知错误", isError = true)
                        coroutineContext.ensureActive()
                    }
                }
            }else{
                // With no topic selected in a series, the previous key moves to the previous audio
                // after announcing it.
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync(RemoteControlTipsAudioId.PREVIOUS.id)
                coroutineContext.ensureActive()
                player.prevAudio()
            }
        } else if (dataCache.currentModel is RemoteControlPlayModel.TaskModel) {
            val task = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
            // Without a current task, or in listen practice, the press is handed on as an event
            // carrying whether it was a short press.
            if (task == null) {
                EventBus.getDefault()
                    .postDelay(RemoteControlEvent.RemoteControlPrevEvent(remoteControlKeyValueInterface.isShortPress))
            } else {
                if (task.taskInfo.isListenPractice) {
                    EventBus.getDefault()
                        .postDelay(RemoteControlEvent.RemoteControlPrevEvent(remoteControlKeyValueInterface.isShortPress))
                } else {
                    // Other tasks announce and step back locally; the announcement finishes before
                    // the player moves.
                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync(RemoteControlTipsAudioId.PREVIOUS.id)
                    coroutineContext.ensureActive()
                    player.prevAudio()
                }
            }
        }
    }
}
