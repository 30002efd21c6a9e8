/*
 * Turns key presses from one remote-control model into player, screen, speech and event actions. A
 * key code is mapped to an RcuTreZorBoxKeyValue, and a coroutine on the IO dispatcher then
 * branches on that key and on dataCache.currentModel: null when nothing is active, a SeriesModel
 * for topic playback, or a TaskModel for a running task. Most branches speak a prompt through
 * TTSEngine and then call the player or uiChange. During a task, answer-related keys are posted as
 * RemoteControlEvent objects on the default EventBus. Each new press cancels the job of the
 * previous one, and most long presses reuse the short-press handling.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import android.content.Context
import android.util.Log
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.MainActivity
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.player.ruler.Rulers
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.RemoteControlDataCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlRequest
import com.xa.heard.utils.remotecontrol.engine.RemoteControlUiChange
import com.xa.heard.utils.remotecontrol.engine.SwitchTopicModel
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.remotecontrol.engine.formatSpeed
import com.xa.heard.utils.shared.User
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements RemoteControlInterface for this remote using collaborators passed in by the caller.
 * The player handles playback, speed and volume, and request runs the topic search. uiChange opens
 * and closes screens and posts or removes delayed callbacks. dataCache holds the current play
 * model and the timed-close state, and countdownCancelRunnable is the callback used for timed
 * close. scope launches the press handling, and the annotated receivers near the end take bus
 * replies and hand them to the interface defaults.
 */
class RcuTreZorBoxImpl(
    override val player: RemoteControlPlayer,
    override val request: RemoteControlRequest,
    override val uiChange: RemoteControlUiChange,
    override val context: Context,
    override val dataCache: RemoteControlDataCache,
    override val countdownCancelRunnable: Runnable,
    override val scope: CoroutineScope,
    override val mutex: Mutex,
    override val running: AtomicBoolean
) : RemoteControlInterface {
    /**
     * Holds the coroutine for the most recent key press. A press replaces it after cancelling the
     * old one, so at most one handler started from here is active at a time. It is volatile
     * because the public press methods write it and may run on a different thread than the
     * coroutines it refers to.
     */
    @Volatile
    var currentJob: Job? = null

    /**
     * Entry point for a short press. The key is resolved and the user is checked on the calling
     * thread. All speech, network and player work then runs in a coroutine launched on scope.
     */
    override fun onShortPress(keyCode: Int) {
        // The second argument is true here and false in onLongPress; it is the only difference in
        // how the two entry points resolve a key code.
        val keyValue = RcuTreZorBoxKeyValue.getKeyValue(keyCode, true)
        val uid = User.uid()

        // Nothing happens for any key while the stored user name is empty or the uid is 0. The key
        // value has already been resolved, but it is dropped without logging and without
        // cancelling currentJob.
        if (User.name() == "" || uid == 0L) {
            return
        }

        Log.d("RcuTreZorBoxImpl", "onShortPress#keyValue:$keyValue")
        // Cancelling is cooperative, so the previous handler stops only at its next suspension
        // point. Calls it is already making, such as a spoken prompt or a player call, may still
        // finish before the new press is handled.
        currentJob?.cancel()
        // The uid read above is passed into the coroutine, so the handler works with the value
        // that held when the key was pressed.
        currentJob = scope.launch(Dispatchers.IO) {
            onShortPress(uid, keyValue)
        }
    }

    /**
     * Dispatches one resolved key as an if/else-if chain of type checks. Every matching branch
     * returns after its work, so at most one branch runs per press. The key value is matched by
     * its class only; the fields read from it are printing and isShortPress. onLongPress also
     * calls this method for most keys.
     */
    private suspend fun onShortPress(
        uid: Long,
        keyValue: RcuTreZorBoxKeyValue
    ) {
        // Speed changes only act while a topic series is playing. With a task or with nothing
        // active, the key is consumed silently.
        if (keyValue is RcuTreZorBoxKeyValue.SpeedControlKeyValue) {
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // The current speed is read on the main dispatcher and the new speed is
                    // applied there too, while the index arithmetic and the spoken prompt stay on
                    // the IO coroutine.
                    val speed = withContext(Dispatchers.Main) {
                        player.getPlaySpeed()
                    }
                    // Moves the speed one step forward through speedList and wraps at the end.
                    // With a list of four speeds and the current speed at index 3, the index
                    // becomes 0. A speed not found in the list gives -1, which becomes 0 and then
                    // 1, so an unknown speed moves to the second entry.
                    var index = player.speedList().indexOf(speed)
                    if (index == -1) index = 0
                    index = if (index != player.speedList().size - 1) index + 1 else 0
                    val currentSpeed = player.speedList()[index]

                    withContext(Dispatchers.Main) {
                        setPlaySpeedAction(currentSpeed)
                    }

                    // The prompt is spoken after the speed is applied and combines the formatted
                    // value with the speed suffix, so the user hears the value that was just set.
                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync(
                            "${currentSpeed.formatSpeed()}倍速"
                        )
                }

                is RemoteControlPlayModel.TaskModel -> {

                }

                else -> {}
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.PlayRuleKeyValue) {
            // The play-rule key speaks a prompt only while a topic series is active; with a task
            // or with nothing active it does nothing.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    val rule = player.getPlayRule()
                    player.setPlayRule(rule)
                    // Maps the rule read back from the player to a prompt string. The list, random
                    // and list-loop rules each have their own text, and any other rule value falls
                    // into the single-track loop text.
                    val tipsId = when (player.getPlayRule()) {
                        Rulers.RULER_LIST -> R.string.audio_play_order
                        Rulers.RULER_RANDOM -> R.string.audio_play_random
                        Rulers.RULER_LIST_LOOP -> R.string.audio_play_loop
                        else -> R.string.audio_play_loop_single
                    }

                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync(
                            context.getString(tipsId)
                        )
                }

                is RemoteControlPlayModel.TaskModel -> {

                }

                else -> {

                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.HomeKeyValue) {
            // The home key opens the main screen in every state except one: a task whose current
            // item is a listening practice. In that case only a refusal is spoken and the screen
            // stays as it is.
            when (val currentModel = dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("首页")
                    uiChange.startMainActivity()
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // The comparison with true counts a task with no current task, or one without
                    // task info, as not being a listening practice, so the main screen opens for
                    // it.
                    if (currentModel.currentTask?.taskInfo?.isListenPractice() == true) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("答题中无法回到首页")
                    } else {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("首页")
                        uiChange.startMainActivity()
                    }
                }

                // With nothing active, the key behaves as it does during a series: the prompt is
                // spoken and then the main screen is started.
                null -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("首页")
                    uiChange.startMainActivity()
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.RedCircleKeyValue) {
            // The four colored circle keys only speak the printing text of their key value and
            // change no state.
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.GreenCircleKeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.YellowCircleKeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.BlueCircleKeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (
            keyValue is RcuTreZorBoxKeyValue.ChinaEducationDailyKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.ElectricEducationKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.EquipmentKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.XinxiangDailyKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.PrincipalKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.JournalKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.BookKeyValue
        ) {
            // Any pending timed close is removed before a topic is fetched, even when the fetch
            // later finds nothing. The countdown index in dataCache is left unchanged here, unlike
            // the power-off and task keys, which also reset it.
            uiChange.remove(countdownCancelRunnable)

            // A new topic replaces a running series, or starts when nothing is active. During a
            // task the user is only told to close the task first, and btnPlayTopic is not called.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    btnPlayTopic(uid, keyValue as RemoteControlKeyValueInterface)
                }

                is RemoteControlPlayModel.TaskModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("请先点击关闭结束专题播放")
                }

                null -> {
                    btnPlayTopic(uid, keyValue as RemoteControlKeyValueInterface)
                }
            }

            return
        } else if (keyValue is RcuTreZorBoxKeyValue.VolumeUpKeyValue) {
            // The volume keys call the player directly in every state, with no spoken prompt.
            player.upVolume()
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.PrevKeyValue) {
            // The previous key moves the player back during a series. During a task it either
            // posts an event or moves the player back, depending on the current task. With nothing
            // active it does nothing.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("上一条")
                    player.prevAudio()
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel)
                            .currentTask?.taskInfo?.isListenPractice() != false
                    ) {
                        // Because the check is != false, a task with no current task or no task
                        // info also takes this path. The key is then posted as a
                        // RemoteControlPrevEvent carrying isShortPress, and the player is not
                        // moved. Only a task item known not to be listening practice moves the
                        // player directly.
                        EventBus.getDefault()
                            .post(
                                RemoteControlEvent.RemoteControlPrevEvent(
                                    keyValue.isShortPress
                                )
                            )
                    } else {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("上一条")
                        player.prevAudio()
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.OkKeyValue) {
            // The OK key toggles playback during a series. During a task it toggles playback or
            // posts to the bus, and with nothing active it always posts RemoteControlOkEvent.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // There are three player states. Playing leads to a pause. Paused leads to a
                    // resume. Neither playing nor paused means playback has ended, so only that is
                    // announced and no player call is made.
                    if (player.isPlaying()) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("暂停播放")
                        player.pause()
                    } else if (!player.isPaused()) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("已结束播放")
                    } else {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("恢复播放")
                        player.resume()
                    }
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // The model is cast again here instead of being captured by the when subject,
                    // so this reads dataCache.currentModel a second time. Both reads happen on the
                    // same coroutine with no suspension between them.
                    val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                    // The order of checks matters. A missing current task posts the key with its
                    // own isShortPress flag, and a listening practice always posts true. Only an
                    // ordinary audio task reaches the same playback toggle used for a series.
                    if (currentTask == null) {
                        EventBus.getDefault()
                            .post(
                                RemoteControlEvent.RemoteControlOkEvent(
                                    keyValue.isShortPress
                                )
                            )
                    } else if (currentTask.taskInfo.isListenPractice()) {
                        EventBus.getDefault()
                            .post(
                                RemoteControlEvent.RemoteControlOkEvent(
                                    true
                                )
                            )
                    } else if (player.isPlaying()) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("暂停播放")
                        player.pause()
                    } else if (!player.isPaused()) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("已结束播放")
                    } else {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("恢复播放")
                        player.resume()
                    }
                }

                // With nothing active, OK is handed to whichever bus subscriber handles
                // RemoteControlOkEvent, carrying the key's own short-press flag.
                null -> {
                    EventBus.getDefault()
                        .post(
                            RemoteControlEvent.RemoteControlOkEvent(
                                keyValue.isShortPress
                            )
                        )
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.NextKeyValue) {
            // Mirrors the previous-key branch. During a series it speaks and calls nextAudio.
            // During a task with a missing or listening-practice item it posts
            // RemoteControlNextEvent, and for an ordinary audio task item it moves the player
            // forward.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("下一条")
                    player.nextAudio()
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() != false) {
                        EventBus.getDefault()
                            .post(
                                RemoteControlEvent.RemoteControlNextEvent(
                                    keyValue.isShortPress
                                )
                            )
                    } else {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("下一条")
                        player.nextAudio()
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.VolumeDownKeyValue) {
            player.downVolume()
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.TimerCloseKeyValue) {
            // Steps through the countdown time list in dataCache and wraps to the first entry
            // after the last. For example, with three entries and a stored index of 2, the index
            // becomes 3, which is not below 3, so it is set to 0.
            var countdownCancelTimeIndex: Int =
                dataCache.countdownCancel.countdownIndex + 1
            if (countdownCancelTimeIndex >=
                dataCache.countdownCancel.countdownTimeList.size
            ) {
                countdownCancelTimeIndex = 0
            }

            // The new index is stored before the time is read, so the next press continues from
            // this entry. A reset of countdownCancel elsewhere restarts the sequence.
            dataCache.countdownCancel.countdownIndex = countdownCancelTimeIndex
            val countdownCancelTime =
                dataCache.countdownCancel.countdownTimeList[countdownCancelTimeIndex]

            // A zero entry means timed close is turned off. The prompt says so and no callback is
            // posted. Any callback already pending is removed as well.
            TTSEngine.getInstance(AApplication.context).ttsTextSync(
                if (countdownCancelTime == 0) "禁用定时关闭"
                else "${countdownCancelTime}分钟后结束任务"
            )

            // The old callback is removed before any new one is posted. This keeps at most one
            // timed close pending from this key, and pressing the key again restarts the countdown
            // from now.
            uiChange.remove(countdownCancelRunnable)
            if (countdownCancelTime > 0) {
                // List entries are minutes and are converted to milliseconds. An entry of 30 gives
                // 30 × 60 × 1000 = 1,800,000 ms before countdownCancelRunnable runs.
                uiChange.postDelay(
                    countdownCancelTime * 60 * 1000L,
                    countdownCancelRunnable
                )
            }

            return
        } else if (keyValue is RcuTreZorBoxKeyValue.PowerOffKeyValue) {
            // Power off first clears the timed close in both places: the posted callback is
            // removed and the countdown state is reset. It then releases the player in every state
            // and sets currentModel to null, so the next key press takes the null branches.
            uiChange.remove(countdownCancelRunnable)
            dataCache.countdownCancel.reset()

            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("结束播放")
                    player.release()
                    dataCache.currentModel = null
                }

                is RemoteControlPlayModel.TaskModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("结束任务")
                    player.release()
                    // Ending a task also calls finishOtherActivities with MainActivity as the
                    // argument, which the series and idle branches do not call.
                    uiChange.finishOtherActivities(MainActivity::class.java)
                    dataCache.currentModel = null
                }

                null -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("结束")
                    player.release()
                    dataCache.currentModel = null
                }
            }

            return
        } else if (keyValue is RcuTreZorBoxKeyValue.LikeKeyValue) {
            // The like, message, AI, cart and number keys only speak the printing text of their
            // key value and change no state.
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.TaskKeyValue) {
            // The task key always clears the timed close first, both the callback and the
            // countdown state, even in the branches that then do nothing.
            uiChange.remove(countdownCancelRunnable)
            dataCache.countdownCancel.reset()
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("请先点击关闭结束任务")
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // During a running task, a user who is not in a family group gets no prompt at
                    // all. With nothing active, the same user hears the prompt asking to switch to
                    // a family organization.
                    if (User.isFamily()) {
                        btnTaskList(keyValue as RemoteControlKeyValueInterface)
                    }
                }

                null -> {
                    if (User.isFamily()) {
                        btnTaskList(keyValue as RemoteControlKeyValueInterface)
                    } else {
                        TTSEngine.getInstance(AApplication.context)
                            .ttsTextSync("请先切换到家庭组织再开始任务")
                    }
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.FavoriteKeyValue) {
            // The favorite key clears a pending timed close, but unlike the task key it does not
            // reset the countdown state. It then follows the same state rules as the topic keys,
            // calling btnPlayCollect instead of btnPlayTopic.
            uiChange.remove(countdownCancelRunnable)

            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    btnPlayCollect(uid, keyValue as RemoteControlKeyValueInterface)
                }

                is RemoteControlPlayModel.TaskModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("请先点击关闭结束专题播放")
                }

                null -> {
                    btnPlayCollect(uid, keyValue as RemoteControlKeyValueInterface)
                }
            }

            return
        } else if (keyValue is RcuTreZorBoxKeyValue.MessageKeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.AIKeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.CartKeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.ParseKeyValue) {
            // The parse key acts only during a task whose current item is a listening practice.
            // The short press always posts RemoteControlAnalysisEvent with true, whatever the
            // key's own flag is.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() == true) {
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlAnalysisEvent(true)
                        )
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.SubmitKeyValue) {
            // Submit and replay use the != false check, so they are also posted when the task has
            // no current task or task info. The answer keys that follow use == true and are posted
            // only for a known listening practice.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() != false) {
                        EventBus.getDefault()
                            .post(
                                RemoteControlEvent.RemoteControlSubmitEvent(
                                    keyValue.isShortPress
                                )
                            )
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.ReplayKeyValue) {
            // Posts RemoteControlReListenEvent with the key's short-press flag. It does nothing
            // during a series or with nothing active.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() != false) {
                        EventBus.getDefault()
                            .post(
                                RemoteControlEvent.RemoteControlReListenEvent(
                                    keyValue.isShortPress
                                )
                            )
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.AKeyValue) {
            // The A, B, C, D, correct and wrong keys share one pattern. Each is posted as its own
            // event type carrying isShortPress, only while the current task item is a listening
            // practice; in every other state the press is ignored.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() == true) {
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlAEvent(
                                keyValue.isShortPress
                            )
                        )
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.BKeyValue) {
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() == true) {
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlBEvent(
                                keyValue.isShortPress
                            )
                        )
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.CorrectKeyValue) {
            // The correct key maps to RemoteControlYesEvent, and the wrong key further down maps
            // to RemoteControlNoEvent.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() == true) {
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlYesEvent(
                                keyValue.isShortPress
                            )
                        )
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.CKeyValue) {
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() == true) {
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlCEvent(
                                keyValue.isShortPress
                            )
                        )
                    }
                }

                else -> {
                    // 没有相关按钮操作

                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.DKeyValue) {
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() == true) {
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlDEvent(
                                keyValue.isShortPress
                            )
                        )
                    }
                }

                else -> {
                    // 没有相关按钮操作

                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.WrongKeyValue) {
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() == true) {
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlNoEvent(
                                keyValue.isShortPress
                            )
                        )
                    }
                }

                else -> {
                    // 没有相关按钮操作

                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.Num0KeyValue) {
            // The number keys, like the colored circle keys, only speak the printing text of their
            // key value.
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.Num1KeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.Num2KeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.Num3KeyValue) {
            val printing = keyValue.printing
            TTSEngine.getInstance(AApplication.context).ttsTextSync(printing)
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.NoneKeyValue) {
            // 没有相关按钮操作
            return
        }
    }

    /**
     * Entry point for a long press. It follows the same steps as onShortPress: resolve the key
     * with the long-press flag, check the user, cancel the previous job and launch on IO.
     */
    override fun onLongPress(keyCode: Int) {
        val keyValue = RcuTreZorBoxKeyValue.getKeyValue(keyCode, false)
        val uid = User.uid()

        if (User.name() == "" || uid == 0L) {
            return
        }

        Log.d("RcuTreZorBoxImpl", "onLongPress#keyValue:$keyValue")

        currentJob?.cancel()
        currentJob = scope.launch(Dispatchers.IO) {
            // The label selects this instance's private overload, which takes the uid and the
            // resolved key.
            this@RcuTreZorBoxImpl.onLongPress(uid, keyValue)
        }
    }

    /**
     * Handles long presses. Every key except OK, task and parse is forwarded unchanged to the
     * short-press handler, so both press lengths behave the same for those keys, including the
     * guard rules each branch applies.
     */
    private suspend fun onLongPress(
        uuid: Long,
        keyValue: RcuTreZorBoxKeyValue
    ) {
        if (keyValue is RcuTreZorBoxKeyValue.SpeedControlKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.PlayRuleKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.HomeKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.RedCircleKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.GreenCircleKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.YellowCircleKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.BlueCircleKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (
            keyValue is RcuTreZorBoxKeyValue.ChinaEducationDailyKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.ElectricEducationKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.EquipmentKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.XinxiangDailyKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.PrincipalKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.JournalKeyValue ||
            keyValue is RcuTreZorBoxKeyValue.BookKeyValue
        ) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.VolumeUpKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.PrevKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.OkKeyValue) {
            // The long-press OK differs from the short press only for a task. One != false check
            // sends a missing current task and a listening practice alike to RemoteControlOkEvent
            // with the key's own flag, instead of forcing true for a listening practice.
            when (val currentModel = dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    if (player.isPlaying()) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("暂停播放")
                        player.pause()
                    } else if (!player.isPaused()) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("已结束播放")
                    } else {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("恢复播放")
                        player.resume()
                    }
                }

                is RemoteControlPlayModel.TaskModel -> {
                    if (currentModel.currentTask?.taskInfo?.isListenPractice() != false) {
                        EventBus.getDefault()
                            .post(RemoteControlEvent.RemoteControlOkEvent(keyValue.isShortPress))
                    } else if (player.isPlaying()) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("暂停播放")
                        player.pause()
                    } else if (!player.isPaused()) {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("已结束播放")
                    } else {
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("恢复播放")
                        player.resume()
                    }
                }

                null -> {
                    EventBus.getDefault()
                        .post(
                            RemoteControlEvent.RemoteControlOkEvent(
                                keyValue.isShortPress
                            )
                        )
                }
            }

            return
        } else if (keyValue is RcuTreZorBoxKeyValue.NextKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.VolumeDownKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.TimerCloseKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.PowerOffKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.LikeKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.TaskKeyValue) {
            // A long press on the task key does not clear the timed close or reset the countdown
            // state, unlike the short press.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("请先点击关闭结束任务")
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // During a task, a long press on the task key calls btnSwitchKid instead of
                    // showing the task list.
                    btnSwitchKid()
                }

                null -> {
                    // With nothing active, btnTaskList is called here without the family-group
                    // check made by the short press.
                    btnTaskList(keyValue as RemoteControlKeyValueInterface)
                }
            }

            return
        } else if (keyValue is RcuTreZorBoxKeyValue.FavoriteKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.MessageKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.AIKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.CartKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.ParseKeyValue) {
            // The long-press parse key passes the key's own isShortPress flag, while the
            // short-press branch always passes true.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // 无相关按钮操作
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // 任务播放中，看看是听力题还是播放音频
                    if ((dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask?.taskInfo?.isListenPractice() == true) {
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlAnalysisEvent(
                                keyValue.isShortPress
                            )
                        )
                    }
                }

                else -> {
                    // 没有相关按钮操作
                }
            }
            return
        } else if (keyValue is RcuTreZorBoxKeyValue.SubmitKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.ReplayKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.AKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.BKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.CorrectKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.CKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.DKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.WrongKeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.Num0KeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.Num1KeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.Num2KeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.Num3KeyValue) {
            onShortPress(uuid, keyValue)
        } else if (keyValue is RcuTreZorBoxKeyValue.NoneKeyValue) {
            // The none key is forwarded as well, and the short-press handler returns without
            // acting on it.
            onShortPress(uuid, keyValue)
        }
    }

    /**
     * Fetches a topic by the key's printing text and starts playing it. The request runs
     * synchronously inside the calling coroutine, and the result takes one of three paths:
     * non-empty items start playback, a non-empty errorMsg is spoken, and otherwise a no-resource
     * prompt is spoken. The uid parameter is not read.
     */
    override suspend fun btnPlayTopic(uid: Long, remoteControlKeyValueInterface: RemoteControlKeyValueInterface) {
        TTSEngine.getInstance(AApplication.context)
            .ttsTextSync("开始获取${remoteControlKeyValueInterface.printing}资源")

        // The search is keyed only by the printing text of the pressed key, so two keys with the
        // same printing would fetch the same topic.
        val searchToJumpReply = request
            .requestBtnSearchToJumpSync(remoteControlKeyValueInterface.printing)

        // Only the first item describes the topic (its channel name and id), but the whole item
        // list is handed to the audio screen.
        if (searchToJumpReply.items.isNotEmpty()) {
            val searchToJumpBean: ResBean.ItemsBean = searchToJumpReply.items.first()
            // Any previous model, including an earlier series, is replaced by a new SeriesModel.
            // It is built and filled in before the audio screen is started, so key presses handled
            // after this point take the series branches.
            dataCache.currentModel = RemoteControlPlayModel.SeriesModel(
                currentPrinting = remoteControlKeyValueInterface,
            )
            val model = dataCache.currentModel as RemoteControlPlayModel.SeriesModel
            model.currentBtnTopic = BtnTopicBean(
                allClassifyName = searchToJumpReply.allClassifyName,
                name = searchToJumpBean.channel_name,
                topicId = "${searchToJumpBean.channel_id}",
            )
            // A new SwitchTopicModel is created for each fetched topic, so its state does not
            // carry over from an earlier topic.
            model.switchTopicModel = SwitchTopicModel()
            // The play record from the reply is passed along with the list.
            uiChange.startAudioPlayActivity(
                resList = searchToJumpReply.items,
                playRecord = searchToJumpReply.playRecord
            )
        } else if (searchToJumpReply.errorMsg.isNotEmpty()) {
            // A server error message is spoken as given and leaves the current model unchanged, so
            // an active series stays active.
            TTSEngine.getInstance(AApplication.context)
                .ttsTextSync(searchToJumpReply.errorMsg)
        } else {
            // This call passes isAdd = false, while every other prompt in this class uses the
            // default for that argument.
            TTSEngine.getInstance(AApplication.context)
                .ttsTextSync("暂无资源", isAdd = false)
        }
    }

    /**
     * Performs the same steps as btnPlayTopic in the same order: announce, search by printing,
     * then set up a SeriesModel and open the audio screen, or speak the error or the no-resource
     * prompt. The uid parameter is not read here either.
     */
    override suspend fun btnPlayTopicLongPress(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        TTSEngine.getInstance(AApplication.context)
            .ttsTextSync("开始获取${remoteControlKeyValueInterface.printing}资源")

        val searchToJumpReply = request.requestBtnSearchToJumpSync(remoteControlKeyValueInterface.printing)
        if (searchToJumpReply.items.isNotEmpty()) {
            val searchToJumpBean: ResBean.ItemsBean = searchToJumpReply.items.first()

            dataCache.currentModel = RemoteControlPlayModel.SeriesModel(
                currentPrinting = remoteControlKeyValueInterface,
            )
            val model = dataCache.currentModel as RemoteControlPlayModel.SeriesModel
            model.currentBtnTopic = BtnTopicBean(
                allClassifyName = searchToJumpReply.allClassifyName,
                name = searchToJumpBean.channel_name,
                topicId = "${searchToJumpBean.channel_id}",
            )
            model.switchTopicModel = SwitchTopicModel()

            uiChange.startAudioPlayActivity(
                resList = searchToJumpReply.items,
                playRecord = searchToJumpReply.playRecord
            )
        } else if (searchToJumpReply.errorMsg.isNotEmpty()) {
            TTSEngine.getInstance(AApplication.context)
                .ttsTextSync(searchToJumpReply.errorMsg)
        } else {
            TTSEngine.getInstance(AApplication.context)
                .ttsTextSync("暂无资源", isAdd = false)
        }
    }

    /**
     * EventBus looks up subscriber methods by the Subscribe annotation on the registered object's
     * class, so these overrides carry the annotations and simply call the interface defaults. With
     * ThreadMode.BACKGROUND, a post from the main thread is delivered on a background thread of
     * EventBus, and any other post is delivered on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun remoteControlStartTopicReplyEventReceive(
        event: RemoteControlEvent.RemoteControlStartTopicReplyEvent
    ) {
        super.remoteControlStartTopicReplyEventReceive(event)
    }

    /**
     * Receives the reply to a task start and hands it to the interface default without any
     * handling of its own.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun remoteControlStartTaskReplyEventReceive(
        event: RemoteControlEvent.RemoteControlStartTaskReplyEvent
    ) {
        super.remoteControlStartTaskReplyEventReceive(event)
    }

    /**
     * Receives the player's notice that there is no next item. Whether anything happens depends on
     * the interface default and on handleRemoteControlNoNextEvent, which this class leaves empty.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlNoNextEvent(
        event: RemoteControlEvent.RemoteControlPlayerNoNextEvent
    ) {
        super.receiveRemoteControlNoNextEvent(event)
    }

    /**
     * Receives the player's notice that there is no previous item and hands it to the interface
     * default.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlNoPrevEvent(
        event: RemoteControlEvent.RemoteControlPlayerNoPrevEvent
    ) {
        super.receiveRemoteControlNoPrevEvent(event)
    }

    /**
     * The two release-reply receivers, for topics and for tasks, pass their events to the
     * interface defaults unchanged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlReleaseTopicReplyEvent(
        event: RemoteControlEvent.RemoteControlReleaseTopicReplyEvent
    ) {
        super.receiveRemoteControlReleaseTopicReplyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlReleaseTaskReplyEvent(
        event: RemoteControlEvent.RemoteControlReleaseTaskReplyEvent
    ) {
        super.receiveRemoteControlReleaseTaskReplyEvent(event)
    }

    /**
     * Receives the reply to starting an answer session and hands it to the interface default.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlStartAnswerReplyEvent(
        event: RemoteControlEvent.RemoteControlStartAnswerReplyEvent
    ) {
        super.receiveRemoteControlStartAnswerReplyEvent(event)
    }

    /**
     * Left empty, so this remote adds no handling of its own for the no-next notice beyond what
     * the receiver's default does.
     */
    override fun handleRemoteControlNoNextEvent(event: RemoteControlEvent.RemoteControlPlayerNoNextEvent) {}

    /**
     * Left empty in the same way for the no-previous notice.
     */
    override fun handleRemoteControlNoPrevEvent(event: RemoteControlEvent.RemoteControlPlayerNoPrevEvent) {}
}
