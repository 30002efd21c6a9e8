package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.AApplication
import com.xa.heard.utils.eventbus.postDelay
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.shared.User
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.greenrobot.eventbus.EventBus

class ZenneTraImpl : RemoteControlInterface {

    /**
     * Handles a long press: checks the organisation first, then routes by key and by the current
     * play mode. Many keys fall back to the short-press handling.
     */
    private suspend fun onLongPress(uid: Long, keyValue: ZenneTraKeyValue) {
        // Outside a family organisation no key is handled at all. The user only hears a spoken
        // prompt.
        if (!User.isFamily()) {
            TTSEngine.getInstance(AApplication.context)
                .ttsTextSync("学生遥控器仅在家庭组织中使用，请先切换到家庭组织")
            // The spoken prompt can take a while. If the job was cancelled meanwhile, this throws
            // instead of returning quietly.
            currentCoroutineContext().ensureActive()
            return
        }
        when (keyValue) {
            // 切换孩子
            is ZenneTraKeyValue.TaskKeyValue -> {
                // A long press on the task key depends on the mode. A series is refused, a running
                // task switches the kid, and with no model the task list opens.
                when (val currentModel = dataCache.currentModel) {
                    // 专辑不允许切换
                    is RemoteControlPlayModel.SeriesModel -> {
                        TTSEngine.getInstance(AApplication.context)
                            .ttsTextSync(RemoteControlTipsAudioId.PLEASE_FIRST_CLOSE.id)
                        // Stops here if the job was cancelled while the refusal was spoken.
                        currentCoroutineContext().ensureActive()
                    }

                    is RemoteControlPlayModel.TaskModel -> {
                        btnSwitchKid()
                    }

                    null -> btnTaskList(keyValue)
                }
            }
            // 收藏
            is ZenneTraKeyValue.FavoriteKeyValue -> {
                // A long press on favourite behaves exactly like a short press.
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.ColorfulChineseLanguageKeyValue,
            is ZenneTraKeyValue.ChinaYouthEnglishNewspaperKeyValue,
            is ZenneTraKeyValue.ILoveLearningMathematicsKeyValue,
            is ZenneTraKeyValue.NewsKeyValue,
            is ZenneTraKeyValue.ScienceFictionWorldKeyValue,
            is ZenneTraKeyValue.SynchronizeTextKeyValue, is ZenneTraKeyValue.ReadKeyValue -> {
                // Drops any pending countdown callback before switching the topic, so it cannot
                // run after the switch.
                uiChange.remove(countdownCancelRunnable)
                // 切换节目
                when (val currentModel = dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {
                        btnPlayTopicLongPress(uid, keyValue)
                    }

                    // 听听估计不允许切换
                    is RemoteControlPlayModel.TaskModel -> {
                        TTSEngine.getInstance(AApplication.context)
                            .ttsTextSync(RemoteControlTipsAudioId.CLOSE_TASK_FIRST.id)
                        // Stops here if the job was cancelled while the refusal was spoken.
                        currentCoroutineContext().ensureActive()
                    }

                    null -> {
                        btnPlayTopicLongPress(uid, keyValue)
                    }
                }
            }
            is ZenneTraKeyValue.VolumeUpKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.PrevKeyValue -> {
                prev(keyValue)
            }
            is ZenneTraKeyValue.OkKeyValue -> {
                ok(keyValue)
            }
            is ZenneTraKeyValue.NextKeyValue -> {
                next(keyValue)
            }
            is ZenneTraKeyValue.VolumeDownKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.PowerOffKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.ParseKeyValue -> {
                // Only a listen-practice task reacts to this key. Series and idle modes ignore it.
                when (val currentModel = dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> Unit
                    is RemoteControlPlayModel.TaskModel -> {
                        // The null-safe chain means a task model without a current task or task
                        // info posts nothing.
                        if (currentModel.currentTask?.taskInfo?.isListenPractice == true) {
                            // The event carries whether the key reports a short press, so handlers
                            // can tell the two apart.
                            EventBus.getDefault().postDelay(
                                RemoteControlEvent.RemoteControlAnalysisEvent(keyValue.isShortPress())
                            )
                        }
                    }

                    null -> Unit
                }
            }
            is ZenneTraKeyValue.SubmitKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.ReplayKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.AKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.BKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.CorrectKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.CKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.DKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.WrongKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.PlayRuleKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.SpeedControlKeyValue -> {
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.NoneKeyValue -> {

            }
        }
    }

    /**
     * Chooses the news path or the general path for a topic key by its key code.
     */
    override suspend fun btnPlayTopic(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        // 新闻键
        if (remoteControlKeyValueInterface.keyCode == 136) {
            btnPlayNews(uid, remoteControlKeyValueInterface)
        } else {
            btnPlayOther(uid, remoteControlKeyValueInterface)
        }
    }
}
