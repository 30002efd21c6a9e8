package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.AApplication
import com.xa.heard.activity.MainActivity
import com.xa.heard.utils.eventbus.postDelay
import com.xa.heard.utils.player.ruler.Rulers
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.shared.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.coroutineContext

/**
 * Handles key presses from the learning remote, routing each key by the current play model held in
 * the data cache: a series, a task, or none.
 */
class ZenneTraImpl(
    private val player: RemoteControlPlayer,
    private val scope: CoroutineScope
) : RemoteControlInterface {

    /**
     * 短按事件：按按键和当前播放模式分发处理
     */
    private suspend fun onShortPress(uid: Long, keyValue: ZenneTraKeyValue) {
        // Every key, volume and power included, is blocked outside a family organisation; only a
        // spoken notice is given, and ensureActive stops here if the coroutine was cancelled while
        // it played.
        if (!User.isFamily()) {
            TTSEngine.getInstance(AApplication.getContext())
                .ttsTextSync("\u5b66\u751f\u9065\u63a7\u5668\u4ec5\u5728\u5bb6\u5ead\u7ec4\u7ec7\u4e2d\u4f7f\u7528\uff0c\u8bf7\u5148\u5207\u6362\u5230\u5bb6\u5ead\u7ec4\u7ec7")
            // ttsTextSync can run long, so cancellation is checked after each prompt before any
            // further step; the same pattern follows every prompt below.
            coroutineContext.ensureActive()
            return
        }
        when (keyValue) {
            is ZenneTraKeyValue.TaskKeyValue -> {
                // Pressing a content key cancels any pending countdown runnable on the UI, so a
                // countdown started earlier cannot fire after the user has chosen something new.
                getUiChange().remove(getCountdownCancelRunnable())
                // The task and power keys also reset the countdown state itself, not just the
                // pending runnable.
                getDataCache().countdownCancel.reset()
                // A running series blocks the task key with a spoken prompt; a task model or no
                // model at all opens the task list.
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsTextSync(RemoteControlTipsAudioId.PLEASE_FIRST_CLOSE.id)
                        coroutineContext.ensureActive()
                    }

                    is RemoteControlPlayModel.TaskModel -> {
                        if (User.isFamily()) {
                            btnTaskList(keyValue)
                            return
                        }
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsTextSync("\u8bf7\u5148\u5207\u6362\u5230\u5bb6\u5ead\u7ec4\u7ec7\u518d\u5f00\u59cb\u4efb\u52a1")
                        coroutineContext.ensureActive()
                    }

                    null -> {
                        if (User.isFamily()) {
                            btnTaskList(keyValue)
                            return
                        }
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsTextSync("\u8bf7\u5148\u5207\u6362\u5230\u5bb6\u5ead\u7ec4\u7ec7\u518d\u5f00\u59cb\u4efb\u52a1")
                        coroutineContext.ensureActive()
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.FavoriteKeyValue -> {
                // Favourites can only be played from a series or from idle; during a task the user
                // is told to close the task first, and nothing is played.
                getUiChange().remove(getCountdownCancelRunnable())
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> btnPlayCollect(uid, keyValue)

                    is RemoteControlPlayModel.TaskModel -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsTextSync(RemoteControlTipsAudioId.CLOSE_TASK_FIRST.id)
                        coroutineContext.ensureActive()
                    }

                    null -> btnPlayCollect(uid, keyValue)

                    else -> {}
                }
            }

            is ZenneTraKeyValue.ColorfulChineseLanguageKeyValue,
            is ZenneTraKeyValue.ChinaYouthEnglishNewspaperKeyValue,
            is ZenneTraKeyValue.ILoveLearningMathematicsKeyValue,
            is ZenneTraKeyValue.NewsKeyValue,
            is ZenneTraKeyValue.ScienceFictionWorldKeyValue,
            is ZenneTraKeyValue.SynchronizeTextKeyValue,
            is ZenneTraKeyValue.ReadKeyValue -> {
                // All topic keys share one path: each key value is passed to btnPlayTopic as a
                // RemoteControlKeyValueInterface, so every key listed here must implement that
                // interface or the cast fails at runtime.
                getUiChange().remove(getCountdownCancelRunnable())
                // The same model rule as favourites applies: series or idle plays the topic, a
                // task blocks it with a prompt.
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel ->
                        btnPlayTopic(uid, keyValue as RemoteControlKeyValueInterface)

                    is RemoteControlPlayModel.TaskModel -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsTextSync(RemoteControlTipsAudioId.CLOSE_TASK_FIRST.id)
                        coroutineContext.ensureActive()
                    }

                    null -> btnPlayTopic(uid, keyValue as RemoteControlKeyValueInterface)

                    else -> {}
                }
            }

            is ZenneTraKeyValue.VolumeUpKeyValue -> getPlayer().upVolume()

            is ZenneTraKeyValue.PrevKeyValue -> prev(keyValue)

            is ZenneTraKeyValue.OkKeyValue -> ok(keyValue)

            is ZenneTraKeyValue.NextKeyValue -> next(keyValue)

            is ZenneTraKeyValue.VolumeDownKeyValue -> getPlayer().downVolume()

            is ZenneTraKeyValue.PowerOffKeyValue -> {
                getUiChange().remove(getCountdownCancelRunnable())
                getDataCache().countdownCancel.reset()
                // In every model the power key plays an end prompt without waiting for it to
                // finish, releases the player, closes every activity other than MainActivity and
                // clears the current model.
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsTextSync(RemoteControlTipsAudioId.END_PLAY.id, needWait = false)
                        coroutineContext.ensureActive()
                        // Release and activity cleanup happen only after the cancellation check,
                        // so a cancelled press leaves the player and screens as they were.
                        getPlayer().release()
                        getUiChange().finishOtherActivities(MainActivity::class.java)
                        getDataCache().currentModel = null
                    }

                    is RemoteControlPlayModel.TaskModel -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsTextSync(RemoteControlTipsAudioId.END_TASK.id, needWait = false)
                        coroutineContext.ensureActive()
                        getPlayer().release()
                        getUiChange().finishOtherActivities(MainActivity::class.java)
                        getDataCache().currentModel = null
                    }

                    null -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsTextSync(RemoteControlTipsAudioId.END.id, needWait = false)
                        coroutineContext.ensureActive()
                        getPlayer().release()
                        getUiChange().finishOtherActivities(MainActivity::class.java)
                        getDataCache().currentModel = null
                    }

                    else -> {}
                }
                // The power-off event is posted after the model branch in every case, including an
                // unknown model type that did none of the cleanup above.
                EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlPowerOffEvent(keyValue.isShortPress))
            }

            is ZenneTraKeyValue.ParseKeyValue -> {
                // In series mode and when idle, parse and the answer keys are ignored; they have a
                // meaning only inside a task.
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        // Parse, A, B, C, D, correct and wrong only act during a task whose
                        // current task is listening practice; with no current task they post
                        // nothing.
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlAnalysisEvent(true))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.SubmitKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        // Submit differs from the answer keys: with no current task it still posts
                        // the submit event, and with a non-practice task it posts nothing.
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null) {
                            if (currentTask.taskInfo.isListenPractice) {
                                EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlSubmitEvent(keyValue.isShortPress))
                            }
                        } else {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlSubmitEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.ReplayKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        // Replay follows the same rule as submit: posted when there is no current
                        // task or when the task is listening practice.
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null) {
                            if (currentTask.taskInfo.isListenPractice) {
                                EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlReListenEvent(keyValue.isShortPress))
                            }
                        } else {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlReListenEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.AKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlAEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.BKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlBEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.CorrectKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlYesEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.CKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlCEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.DKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlDEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.WrongKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (getDataCache().currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlNoEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.PlayRuleKeyValue -> {
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {
                        // The rule is read, passed back to setPlayRule, then read again; the
                        // prompt reflects the rule held after the set call, not the value first
                        // read.
                        val rule = getPlayer().getPlayRule()
                        getPlayer().setPlayRule(rule)
                        val currentRule = getPlayer().getPlayRule()
                        // Rules are compared by identity; a rule that is none of the three named
                        // ones is announced with the single-loop prompt.
                        val ttsId =
                            if (currentRule === Rulers.RULER_LIST) RemoteControlTipsAudioId.ORDER_PLAY.id
                            else if (currentRule === Rulers.RULER_LIST_LOOP) RemoteControlTipsAudioId.LIST_LOOP.id
                            else if (currentRule === Rulers.RULER_RANDOM) RemoteControlTipsAudioId.RANDOM_PLAY.id
                            else RemoteControlTipsAudioId.SINGLE_LOOP.id
                        TTSEngine.getInstance(AApplication.getContext()).ttsTextSync(ttsId)
                        coroutineContext.ensureActive()
                    }

                    is RemoteControlPlayModel.TaskModel -> {
                        // While a listening-practice answer is in progress, this press does
                        // nothing and says nothing, so the rule cannot change mid-answer.
                        if (getDataCache().currentModel?.isListenPracticeAnswering == true) return
                        val rule = getPlayer().getPlayRule()
                        getPlayer().setPlayRule(rule)
                        val currentRule = getPlayer().getPlayRule()
                        val ttsId =
                            if (currentRule === Rulers.RULER_LIST) "\u987a\u5e8f\u64ad\u653e"
                            else if (currentRule === Rulers.RULER_LIST_LOOP) RemoteControlTipsAudioId.LIST_LOOP.id
                            else if (currentRule === Rulers.RULER_RANDOM) RemoteControlTipsAudioId.RANDOM_PLAY.id
                            else RemoteControlTipsAudioId.SINGLE_LOOP.id
                        TTSEngine.getInstance(AApplication.getContext()).ttsTextSync(ttsId)
                        coroutineContext.ensureActive()
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.SpeedControlKeyValue -> {
                // Speed can only be changed in series mode; a task or idle press is ignored
                // without a prompt.
                when (getDataCache().currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {
                        // The speed is read and written on the main dispatcher, while the list
                        // lookup and the speech prompt stay on the calling context.
                        val currentSpeed = withContext(Dispatchers.Main) { getPlayer().getPlaySpeed() }
                        // If the current speed is not in the player's speed list, the cycle starts
                        // from index 0, so the next press lands on the second entry instead of
                        // failing on a -1 index.
                        val index = getPlayer().speedList().indexOf(currentSpeed).takeIf { it != -1 } ?: 0
                        // 已是最后一档时回到第一档
                        val newIndex = if (index == getPlayer().speedList().size - 1) 0 else index + 1
                        val newSpeed = getPlayer().speedList()[newIndex]
                        withContext(Dispatchers.Main) { getPlayer().setPlaySpeed(newSpeed) }

                        // The prompt is chosen by exact float equality against list values; any
                        // speed not named here, 0.75 included, falls through to the 0.75x prompt.
                        val ttsId = when (newSpeed) {
                            1.0f -> RemoteControlTipsAudioId.SPEED_1_0X.id
                            1.25f -> RemoteControlTipsAudioId.SPEED_1_25X.id
                            1.5f -> RemoteControlTipsAudioId.SPEED_1_5X.id
                            1.75f -> RemoteControlTipsAudioId.SPEED_1_75X.id
                            2.0f -> RemoteControlTipsAudioId.SPEED_2_0X.id
                            3.0f -> RemoteControlTipsAudioId.SPEED_3_0X.id
                            0.25f -> RemoteControlTipsAudioId.SPEED_0_25X.id
                            0.5f -> RemoteControlTipsAudioId.SPEED_0_5X.id
                            else -> RemoteControlTipsAudioId.SPEED_0_75X.id
                        }
                        TTSEngine.getInstance(AApplication.getContext()).ttsTextSync(ttsId)
                        coroutineContext.ensureActive()
                    }

                    is RemoteControlPlayModel.TaskModel -> {}

                    else -> {}
                }
            }

            is ZenneTraKeyValue.NoneKeyValue -> {}

            else -> {}
        }
    }
}
