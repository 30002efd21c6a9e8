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
import com.xa.heard.utils.remotecontrol.engine.RemoteControlRequest
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.SwitchTopicModel
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.supervisorScope
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.coroutineContext

class ZenneTraImpl(
    val player: RemoteControlPlayer,
    val request: RemoteControlRequest
) : RemoteControlInterface {

    /**
     * OK 键
     */
    override suspend fun ok(remoteControlKeyValueInterface: RemoteControlKeyValueInterface) {
        // Short and long presses take the same steps, except that the short-press series path runs
        // inside a supervisorScope.
        if (remoteControlKeyValueInterface.isShortPress) {
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    val realCurrentModel = (dataCache.currentModel as RemoteControlPlayModel.SeriesModel)
                    supervisorScope {
                        val switchTopicModel = realCurrentModel.switchTopicModel.targetBtnTopic
                        if (switchTopicModel != null) {
                            // toLongOrNull returns null for a missing or non-numeric id. That case
                            // goes to the error prompt below instead of the request.
                            val topicId = switchTopicModel.topicId?.toLongOrNull()
                            if (topicId != null) {
                                // The chosen topic is written to the cache before any prompt is
                                // spoken or the detail request is made. It stays recorded even if
                                // the job is cancelled during the prompts.
                                RemoteControlCache.putCurrentStudentBtnTopic(
                                    realCurrentModel.currentPrinting.keyCode.toString(),
                                    realCurrentModel.currentPrinting.printing,
                                    switchTopicModel
                                )
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                                // Every synchronous TTS call or request is followed by a
                                // cancellation check. If this job is cancelled while a prompt is
                                // speaking, no later prompt, request, cache write or player call
                                // runs.
                                coroutineContext.ensureActive()
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(switchTopicModel.tipsAudioOrName)
                                coroutineContext.ensureActive()
                                val topicDetailBean =
                                    request.requestTopicDetailSync(topicId)
                                coroutineContext.ensureActive()
                                // A copy built around the pressed key replaces the current model,
                                // with its pending switch target cleared. The next OK on this
                                // model then reaches the pause/resume branch instead of switching
                                // again.
                                dataCache.currentModel = realCurrentModel.copy(
                                    remoteControlKeyValueInterface,
                                    switchTopicModel = SwitchTopicModel(null)
                                )
                                // An empty name audio in the response keeps the old value. A
                                // differing one is stored on the topic and cached again under the
                                // pressed key, so later prompts use the value from the server.
                                if (topicDetailBean.tipsNameAudio.isNotEmpty()) {
                                    if (switchTopicModel.tipsAudioOrName != topicDetailBean.tipsNameAudio) {
                                        switchTopicModel.tipsNameAudio = topicDetailBean.tipsNameAudio
                                        //更新参数
                                        RemoteControlCache.putStudentBtnTopic(
                                            remoteControlKeyValueInterface.keyCode.toString(),
                                            remoteControlKeyValueInterface.printing,
                                            switchTopicModel
                                        )
                                    }
                                }
                                if (topicDetailBean.items.isNotEmpty()) {
                                    // Only the first item's channel name and id describe the
                                    // current topic. The whole item list still goes to the play
                                    // screen.
                                    val firstResource = topicDetailBean.items.first()
                                    //重新设置
                                    (dataCache.currentModel as RemoteControlPlayModel.SeriesModel).currentBtnTopic =
                                        BtnTopicBean(
                                            topicDetailBean.allClassifyName,
                                            firstResource.channel_name,
                                            firstResource.channel_id.toString(),
                                            topicDetailBean.tipsNameAudio
                                        )
                                    (dataCache.currentModel as RemoteControlPlayModel.SeriesModel).switchTopicModel =
                                        SwitchTopicModel()
                                    uiChange.startAudioPlayActivity(topicDetailBean.items, topicDetailBean.playRecord)
                                } else {
                                    // An empty errorMsg means the request gave no reason, so a
                                    // generic no-resources prompt is spoken. Either prompt
                                    // interrupts whatever is speaking.
                                    if (topicDetailBean.errorMsg.isEmpty()) {
                                        TTSEngine.getInstance(AApplication.context).ttsTextSync("暂无资源", needInterrupt = true)
                                    } else {
                                        TTSEngine.getInstance(AApplication.context).ttsTextSync(topicDetailBean.errorMsg, needInterrupt = true)
                                    }
                                    coroutineContext.ensureActive()
                                    // The model is cleared only after the prompt finishes and the
                                    // job is still active. With no model, the next OK is posted as
                                    // an event.
                                    dataCache.currentModel = null
                                }
                            } else {
                                // An unusable topic id clears the model before the error prompt is
                                // spoken. A cancellation during the prompt still leaves it
                                // cleared.
                                dataCache.currentModel = null
                                TTSEngine.getInstance(AApplication.context).ttsTextSync("未知错误", needInterrupt = true)
                                coroutineContext.ensureActive()
                            }
                        } else {
                            // With no pending switch, OK toggles playback. Playing leads to pause,
                            // paused leads to resume, and any other state only announces that
                            // playback has finished.
                            if (player.isPlaying()) {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.PAUSE_PLAY.id)
                                coroutineContext.ensureActive()
                                // The prompt is spoken before the player pauses or resumes, and
                                // the player call is skipped if the job was cancelled during the
                                // prompt.
                                player.pause()
                            } else if (player.isPaused()) {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                                coroutineContext.ensureActive()
                                player.resume()
                            } else {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.PLAY_FINISHED.id)
                                coroutineContext.ensureActive()
                            }
                        }
                    }
                }

                is RemoteControlPlayModel.TaskModel -> {
                    val taskBean = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                    if (taskBean != null) {
                        // Listening-practice tasks are not handled here. The key goes out as an
                        // event carrying the press type, so the screen that owns the practice can
                        // react.
                        if (taskBean.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlOkEvent(remoteControlKeyValueInterface.isShortPress))
                        } else {
                            if (player.isPlaying()) {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.PAUSE_PLAY.id)
                                coroutineContext.ensureActive()
                                player.pause()
                            } else if (player.isPaused()) {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                                coroutineContext.ensureActive()
                                player.resume()
                            } else {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.PLAY_FINISHED.id)
                                coroutineContext.ensureActive()
                            }
                        }
                    } else {
                        // A task model without a current task forwards the key as an event instead
                        // of touching the player.
                        EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlOkEvent(remoteControlKeyValueInterface.isShortPress))
                    }
                }

                null -> {
                    // With no model set, this class never acts on OK itself. It always forwards
                    // the press as an event.
                    EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlOkEvent(remoteControlKeyValueInterface.isShortPress))
                }
            }
        } else {
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    val realCurrentModel = (dataCache.currentModel as RemoteControlPlayModel.SeriesModel)
                    val switchTopicModel = realCurrentModel.switchTopicModel.targetBtnTopic
                    if (switchTopicModel != null) {
                        // The long-press path follows the same rules as the short-press series
                        // branch: a non-numeric id leads to the error prompt, and a valid one is
                        // cached before any prompt.
                        val topicId = switchTopicModel.topicId?.toLongOrNull()
                        if (topicId != null) {
                            RemoteControlCache.putCurrentStudentBtnTopic(
                                realCurrentModel.currentPrinting.keyCode.toString(),
                                realCurrentModel.currentPrinting.printing,
                                switchTopicModel
                            )
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                            coroutineContext.ensureActive()
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(switchTopicModel.tipsAudioOrName)
                            coroutineContext.ensureActive()
                            val topicDetailBean =
                                request.requestTopicDetailSync(topicId)
                            coroutineContext.ensureActive()
                            // As on short press, the pending switch target is cleared once the
                            // detail arrives. A later OK toggles playback instead of reloading the
                            // topic.
                            dataCache.currentModel = realCurrentModel.copy(
                                remoteControlKeyValueInterface,
                                switchTopicModel = SwitchTopicModel(null)
                            )
                            if (topicDetailBean.tipsNameAudio.isNotEmpty()) {
                                if (switchTopicModel.tipsAudioOrName != topicDetailBean.tipsNameAudio) {
                                    switchTopicModel.tipsNameAudio = topicDetailBean.tipsNameAudio
                                    //更新参数
                                    RemoteControlCache.putStudentBtnTopic(
                                        remoteControlKeyValueInterface.keyCode.toString(),
                                        remoteControlKeyValueInterface.printing,
                                        switchTopicModel
                                    )
                                }
                            }
                            if (topicDetailBean.items.isNotEmpty()) {
                                val firstResource = topicDetailBean.items.first()
                                //重新设置
                                (dataCache.currentModel as RemoteControlPlayModel.SeriesModel).currentBtnTopic =
                                    BtnTopicBean(
                                        topicDetailBean.allClassifyName,
                                        firstResource.channel_name,
                                        firstResource.channel_id.toString(),
                                        topicDetailBean.tipsNameAudio
                                    )
                                (dataCache.currentModel as RemoteControlPlayModel.SeriesModel).switchTopicModel =
                                    SwitchTopicModel()
                                uiChange.startAudioPlayActivity(topicDetailBean.items, topicDetailBean.playRecord)
                            } else {
                                if (topicDetailBean.errorMsg.isEmpty()) {
                                    TTSEngine.getInstance(AApplication.context).ttsTextSync("暂无资源", needInterrupt = true)
                                } else {
                                    TTSEngine.getInstance(AApplication.context).ttsTextSync(topicDetailBean.errorMsg, needInterrupt = true)
                                }
                                coroutineContext.ensureActive()
                                // As on short press, an empty item list clears the model only
                                // after the spoken prompt and a cancellation check.
                                dataCache.currentModel = null
                            }
                        } else {
                            dataCache.currentModel = null
                            TTSEngine.getInstance(AApplication.context).ttsTextSync("未知错误", needInterrupt = true)
                            coroutineContext.ensureActive()
                        }
                    } else {
                        // The long-press toggle works like the short-press one: pause when
                        // playing, resume when paused, otherwise only the finished prompt.
                        if (player.isPlaying()) {
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.PAUSE_PLAY.id)
                            coroutineContext.ensureActive()
                            player.pause()
                        } else if (player.isPaused()) {
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                            coroutineContext.ensureActive()
                            player.resume()
                        } else {
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.PLAY_FINISHED.id)
                            coroutineContext.ensureActive()
                        }
                    }
                }

                is RemoteControlPlayModel.TaskModel -> {
                    val taskBean = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                    if (taskBean != null) {
                        // Long press on a listening-practice task is forwarded too. The event's
                        // flag is false here, so the receiver can tell it apart from a short
                        // press.
                        if (taskBean.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlOkEvent(remoteControlKeyValueInterface.isShortPress))
                        } else {
                            if (player.isPlaying()) {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.PAUSE_PLAY.id)
                                coroutineContext.ensureActive()
                                player.pause()
                            } else if (player.isPaused()) {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                                coroutineContext.ensureActive()
                                player.resume()
                            } else {
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.PLAY_FINISHED.id)
                                coroutineContext.ensureActive()
                            }
                        }
                    } else {
                        EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlOkEvent(remoteControlKeyValueInterface.isShortPress))
                    }
                }

                null -> {
                    // With no model on long press, the key is forwarded with isShortPress false.
                    EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlOkEvent(remoteControlKeyValueInterface.isShortPress))
                }
            }
        }
    }
}
