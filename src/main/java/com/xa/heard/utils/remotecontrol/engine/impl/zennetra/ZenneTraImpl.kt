/*
 * Turns remote-control key presses into playback actions. Each press becomes a ZenneTraKeyValue,
 * is checked against the signed-in user, and runs on the IO dispatcher. The handling depends on
 * dataCache.currentModel, which is a series, a task or null. Series keys read topic lists from
 * RemoteControlCache, fetch topic details through request, speak tips with TTSEngine and open the
 * audio screen through uiChange; most task keys post EventBus events instead. Topic choice takes
 * two steps: a long press or prev/next sets switchTopicModel.targetBtnTopic, and OK confirms it
 * and starts playback.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import android.content.Context
import android.util.Log
import com.xa.heard.utils.remotecontrol.engine.RemoteControlDataCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlRequest
import com.xa.heard.utils.remotecontrol.engine.RemoteControlUiChange
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.shared.User
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.xa.heard.AApplication
import com.xa.heard.activity.MainActivity
import com.xa.heard.utils.eventbus.postDelay
import com.xa.heard.utils.player.ruler.Rulers
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.currentCoroutineContext
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.NewsYearsByHomeResResult
import com.xa.heard.utils.remotecontrol.engine.SwitchTopicModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.TopicDetailResult
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import com.blankj.utilcode.util.ActivityUtils
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.shared.task.StudyTaskShared

/**
 * Every collaborator arrives as a constructor property required by RemoteControlInterface, so the
 * interface's default methods called through super can reach the same player, request, uiChange,
 * caches, scope, mutex and running flag. dataCache.currentModel is the state almost every handler
 * reads and replaces. It holds a SeriesModel while a channel or topic is playing or being browsed,
 * a TaskModel during a task, and null when nothing is active.
 */
class ZenneTraImpl(
    override val player: RemoteControlPlayer,
    override val request: RemoteControlRequest,
    override val uiChange: RemoteControlUiChange,
    override val context: Context,
    override val dataCache: RemoteControlDataCache,
    override val countdownCancelRunnable: Runnable,
    override val scope: CoroutineScope,
    override val mutex: Mutex,
    override val running: AtomicBoolean,
) : RemoteControlInterface {
    @Volatile var currentJob: Job? = null

    /**
     * Forwards to the interface's default body. btnPlayCollect, btnTaskList and btnSwitchKid below
     * forward the same way and are reached from the key dispatch further down.
     */
    override suspend fun countdownCancel() {
        super.countdownCancel()
    }

    override suspend fun btnPlayCollect(uid: Long, keyValueImpl: RemoteControlKeyValueInterface) {
        super.btnPlayCollect(uid, keyValueImpl)
    }

    override suspend fun btnTaskList(keyValueImpl: RemoteControlKeyValueInterface) {
        super.btnTaskList(keyValueImpl)
    }

    override suspend fun btnSwitchKid() {
        super.btnSwitchKid()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlReleaseTaskReplyEvent(event: RemoteControlEvent.RemoteControlReleaseTaskReplyEvent) {
        super.receiveRemoteControlReleaseTaskReplyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlStartAnswerReplyEvent(event: RemoteControlEvent.RemoteControlStartAnswerReplyEvent) {
        super.receiveRemoteControlStartAnswerReplyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlReleaseTopicReplyEvent(event: RemoteControlEvent.RemoteControlReleaseTopicReplyEvent) {
        super.receiveRemoteControlReleaseTopicReplyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlNoPrevEvent(event: RemoteControlEvent.RemoteControlPlayerNoPrevEvent) {
        super.receiveRemoteControlNoPrevEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlNoNextEvent(event: RemoteControlEvent.RemoteControlPlayerNoNextEvent) {
        super.receiveRemoteControlNoNextEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun remoteControlStartTaskReplyEventReceive(event: RemoteControlEvent.RemoteControlStartTaskReplyEvent) {
        super.remoteControlStartTaskReplyEventReceive(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun remoteControlStartTopicReplyEventReceive(event: RemoteControlEvent.RemoteControlStartTopicReplyEvent) {
        super.remoteControlStartTopicReplyEventReceive(event)
    }

    override fun registerCallback() {
        super.registerCallback()
    }

    override fun unregisterCallback() {
        super.unregisterCallback()
    }

    override fun containsEnglishLetter(text: String): Boolean {
        return super.containsEnglishLetter(text)
    }

    /**
     * Entry point for a short press. ZenneTraKeyValue.getKeyValue maps the raw key code, with true
     * as its second argument here; onLongPress passes false. The user check runs before any work,
     * so an unidentified user gets no reaction at all.
     */
    override fun onShortPress(keyCode: Int) {
        val keyValue = ZenneTraKeyValue.getKeyValue(keyCode, true)
        val uid: Long = User.uid()
        // Key presses are only handled for a logged-in user
        if (User.name() == "" || uid == 0L) return
        // The TTS type is read once on the caller's thread, so the dispatch sees the value as it
        // was at the moment of the press, not whatever it is by the time the IO coroutine starts.
        val ttsTyp = TTSEngine.getInstance(context).currentTTS()
        Log.d("ZenneTraImpl", "onShortPress#keyValue:${keyValue},currentTTS:$ttsTyp")
        // Work moves to the IO dispatcher because the handlers wait for spoken tips and network
        // replies. This coroutine is not stored in currentJob and takes neither the mutex nor the
        // running flag, so short presses can overlap each other and long-press jobs.
        scope.launch(Dispatchers.IO) {
            shortPressDispatch(keyValue, ttsTyp, uid)
        }
    }

    /**
     * 短按事件：按按键和当前播放模式分发处理
     */
    internal suspend fun onShortPress(uid: Long, keyValue: ZenneTraKeyValue) {
        // Outside a family organisation every key is refused: a fixed message is spoken and
        // nothing else runs, whatever the key.
        if (!User.isFamily()) {
            TTSEngine.getInstance(AApplication.getContext())
                .ttsTextSync("\u5b66\u751f\u9065\u63a7\u5668\u4ec5\u5728\u5bb6\u5ead\u7ec4\u7ec7\u4e2d\u4f7f\u7528\uff0c\u8bf7\u5148\u5207\u6362\u5230\u5bb6\u5ead\u7ec4\u7ec7")
            // ttsTextSync is followed by ensureActive throughout this class. If the coroutine was
            // cancelled while a tip was being spoken, for example a long-press job replaced by a
            // power-off long press, the remaining steps are skipped with a CancellationException
            // instead of running on.
            coroutineContext.ensureActive()
            return
        }
        when (keyValue) {
            is ZenneTraKeyValue.TaskKeyValue -> {
                // Removes countdownCancelRunnable from uiChange and resets
                // dataCache.countdownCancel. This happens before the model check, so a pending
                // countdown no longer applies once this key is handled, even when the key then
                // only speaks a refusal.
                uiChange.remove(countdownCancelRunnable)
                dataCache.countdownCancel.reset()
                // While a series is playing, the task key only speaks PLEASE_FIRST_CLOSE. With a
                // task model or no model it opens the task list through btnTaskList and returns.
                when (dataCache.currentModel) {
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
                uiChange.remove(countdownCancelRunnable)
                // The favourites key plays the collection through btnPlayCollect when a series is
                // active or nothing is; during a task it only speaks CLOSE_TASK_FIRST.
                when (dataCache.currentModel) {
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
                // All seven channel keys share this branch. The key value is passed on as
                // RemoteControlKeyValueInterface, and btnPlayTopic chooses between news and the
                // other channels by its keyCode. During a task the key is refused with
                // CLOSE_TASK_FIRST.
                uiChange.remove(countdownCancelRunnable)
                when (dataCache.currentModel) {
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

            is ZenneTraKeyValue.VolumeUpKeyValue -> player.upVolume()

            is ZenneTraKeyValue.PrevKeyValue -> prev(keyValue)

            is ZenneTraKeyValue.OkKeyValue -> ok(keyValue)

            is ZenneTraKeyValue.NextKeyValue -> next(keyValue)

            is ZenneTraKeyValue.VolumeDownKeyValue -> player.downVolume()

            is ZenneTraKeyValue.PowerOffKeyValue -> {
                // Power off ends whatever is active. Each model speaks its own farewell tip, then
                // releases the player, finishes activities other than MainActivity, and sets the
                // model to null.
                uiChange.remove(countdownCancelRunnable)
                dataCache.countdownCancel.reset()
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsText(RemoteControlTipsAudioId.END_PLAY.id)
                        coroutineContext.ensureActive()
                        player.release()
                        uiChange.finishOtherActivities(MainActivity::class.java)
                        dataCache.currentModel = null
                    }

                    is RemoteControlPlayModel.TaskModel -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsText(RemoteControlTipsAudioId.END_TASK.id)
                        coroutineContext.ensureActive()
                        player.release()
                        uiChange.finishOtherActivities(MainActivity::class.java)
                        dataCache.currentModel = null
                    }

                    null -> {
                        TTSEngine.getInstance(AApplication.getContext())
                            .ttsText(RemoteControlTipsAudioId.END.id)
                        coroutineContext.ensureActive()
                        player.release()
                        uiChange.finishOtherActivities(MainActivity::class.java)
                        dataCache.currentModel = null
                    }

                    else -> {}
                }
                // This post comes after the when, so a RemoteControlPowerOffEvent is sent for
                // every model, including the empty else branch.
                EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlPowerOffEvent(keyValue.isShortPress))
            }

            is ZenneTraKeyValue.ParseKeyValue -> {
                // Analysis only does something during a TaskModel whose current task is a
                // listening practice. A series, no model, or a task of another kind ignores the
                // key.
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice()) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlAnalysisEvent(true))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.SubmitKeyValue -> {
                // Submit is posted for a listening-practice task and also when the TaskModel has
                // no current task yet. A current task of another kind ignores the key.
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null) {
                            if (currentTask.taskInfo.isListenPractice()) {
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
                // Replay follows the same rule as submit: the event is posted when the task is a
                // listening practice or when no current task is set.
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null) {
                            if (currentTask.taskInfo.isListenPractice()) {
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
                // The A, B, C, D, correct and wrong keys share one pattern. Each posts its own
                // answer event only for a current listening-practice task; with no current task,
                // another kind of task, a series or no model, the key is ignored.
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice()) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlAEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.BKeyValue -> {
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice()) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlBEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.CorrectKeyValue -> {
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice()) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlYesEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.CKeyValue -> {
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice()) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlCEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.DKeyValue -> {
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice()) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlDEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.WrongKeyValue -> {
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {}

                    is RemoteControlPlayModel.TaskModel -> {
                        val currentTask = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                        if (currentTask != null && currentTask.taskInfo.isListenPractice()) {
                            EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlNoEvent(keyValue.isShortPress))
                        }
                    }

                    else -> {}
                }
            }

            is ZenneTraKeyValue.PlayRuleKeyValue -> {
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {
                        // The rule is read, passed to setPlayRule, and read again. The value read
                        // back after setPlayRule decides which tip is spoken.
                        val rule = player.getPlayRule()
                        player.setPlayRule(rule)
                        val currentRule = player.getPlayRule()
                        // Rules are compared by identity (===) against the Rulers constants, so
                        // any other rule object, including an equal but different instance, falls
                        // through to the SINGLE_LOOP tip.
                        val ttsId =
                            if (currentRule === Rulers.RULER_LIST) RemoteControlTipsAudioId.ORDER_PLAY.id
                            else if (currentRule === Rulers.RULER_LIST_LOOP) RemoteControlTipsAudioId.LIST_LOOP.id
                            else if (currentRule === Rulers.RULER_RANDOM) RemoteControlTipsAudioId.RANDOM_PLAY.id
                            else RemoteControlTipsAudioId.SINGLE_LOOP.id
                        TTSEngine.getInstance(AApplication.getContext()).ttsTextSync(ttsId)
                        coroutineContext.ensureActive()
                    }

                    is RemoteControlPlayModel.TaskModel -> {
                        // During a task the play-rule key is ignored while the model reports a
                        // listening-practice answer in progress. Otherwise it behaves like the
                        // series case, except that list order is spoken from a literal text
                        // instead of the ORDER_PLAY tip.
                        if (dataCache.currentModel?.isListenPracticeAnswering() == true) return
                        val rule = player.getPlayRule()
                        player.setPlayRule(rule)
                        val currentRule = player.getPlayRule()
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
                when (dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> {
                        // The player's speed is read and written on the Main dispatcher, while the
                        // rest of this branch stays on IO.
                        val currentSpeed = withContext(Dispatchers.Main) { player.getPlaySpeed() }
                        // An unknown current speed is treated as index 0. Worked example: with
                        // speedList [0.5, 1.0, 1.5] and a current speed of 1.5, index is 2, which
                        // equals size - 1, so newIndex becomes 0 and the speed becomes 0.5. With a
                        // current speed of 0.75, indexOf gives -1, index becomes 0, and the new
                        // speed is 1.0.
                        val index = player.speedList().indexOf(currentSpeed).takeIf { it != -1 } ?: 0
                        // 已是最后一档时回到第一档
                        val newIndex = if (index == player.speedList().size - 1) 0 else index + 1
                        val newSpeed = player.speedList()[newIndex]
                        withContext(Dispatchers.Main) { player.setPlaySpeed(newSpeed) }

                        // Float speeds are matched exactly against the listed values. Any speed
                        // not listed, including 0.75, gets the SPEED_0_75X tip.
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

    /**
     * Long presses use the same user check as short presses, but the work runs under the shared
     * mutex and the running flag, and the job is kept in currentJob.
     */
    override fun onLongPress(keyCode: Int) {
        val keyValue = ZenneTraKeyValue.getKeyValue(keyCode, false)

        val uid: Long = User.uid()
        // Only handle long presses for a logged-in user
        if (User.name() == "") return
        if (uid == 0L) return

        Log.d("ZenneTraImpl","onLongPress#keyValue:$keyValue")
        when {
            // A long press on power off takes priority unless the current TTS content counts as an
            // advertisement according to RemoteControlTipsAudioId.isAdvertisement. In that case it
            // falls to the ordinary debounced path below.
            keyValue is ZenneTraKeyValue.PowerOffKeyValue && !RemoteControlTipsAudioId.isAdvertisement(TTSEngine.getInstance(context).currentTTS()) -> {
                // 强制中断当前job（支持长按电源)
                val previousJob = currentJob
                // The previous long-press job is cancelled and joined inside the new coroutine,
                // before the mutex is taken. A job stopped mid-tip therefore releases the lock
                // through withLock and leaves the running flag false through its finally block
                // before this one proceeds.
                currentJob = scope.launch(Dispatchers.IO) {
                    previousJob?.cancelAndJoin()
                    mutex.withLock {
                        try {
                            running.set(true)

                            // Stops any speech and releases the player, then waits 200 ms before
                            // the dispatch. The power-off branch it reaches speaks its own
                            // farewell tip after this pause.
                            TTSEngine.getInstance(context).ttsStop()
                            player.release()
                            delay(200)

                            onLongPress(uid, keyValue)
                        } finally {
                            running.set(false)
                        }
                    }
                }
            }
            else -> {
                // 普通防抖
                if (running.compareAndSet(false, true)) {
                    currentJob = scope.launch(Dispatchers.IO) {
                        mutex.withLock {
                            try {
                                onLongPress(uid, keyValue)
                            } finally {
                                running.set(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches a long press. Task, channel and parse keys have their own long-press handling,
     * and prev, OK and next reuse their shared handlers. Every other key forwards to the
     * short-press dispatch with this key value.
     */
    private suspend fun onLongPress(uid: Long, keyValue: ZenneTraKeyValue) {
        if (!User.isFamily()) {
            TTSEngine.getInstance(AApplication.context)
                .ttsTextSync("学生遥控器仅在家庭组织中使用，请先切换到家庭组织")
            currentCoroutineContext().ensureActive()
            return
        }
        when (keyValue) {
            // 切换孩子
            is ZenneTraKeyValue.TaskKeyValue -> {
                // A long press on the task key is refused while a series plays. During a task it
                // switches the child through btnSwitchKid, and with no model it opens the task
                // list.
                when (val currentModel = dataCache.currentModel) {
                    // 专辑不允许切换
                    is RemoteControlPlayModel.SeriesModel -> {
                        TTSEngine.getInstance(AApplication.context)
                            .ttsTextSync(RemoteControlTipsAudioId.PLEASE_FIRST_CLOSE.id)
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
                onShortPress(uid, keyValue)
            }
            is ZenneTraKeyValue.ColorfulChineseLanguageKeyValue,
            is ZenneTraKeyValue.ChinaYouthEnglishNewspaperKeyValue,
            is ZenneTraKeyValue.ILoveLearningMathematicsKeyValue,
            is ZenneTraKeyValue.NewsKeyValue,
            is ZenneTraKeyValue.ScienceFictionWorldKeyValue,
            is ZenneTraKeyValue.SynchronizeTextKeyValue, is ZenneTraKeyValue.ReadKeyValue -> {
                // A long press on a channel key starts topic browsing through
                // btnPlayTopicLongPress when a series is active or nothing is; during a task it
                // speaks CLOSE_TASK_FIRST.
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
                // Same effect as the short-press analysis branch, written with safe calls. The
                // event is posted only when the current task exists and is a listening practice.
                when (val currentModel = dataCache.currentModel) {
                    is RemoteControlPlayModel.SeriesModel -> Unit
                    is RemoteControlPlayModel.TaskModel -> {
                        if (currentModel.currentTask?.taskInfo?.isListenPractice() == true) {
                            EventBus.getDefault().postDelay(
                                RemoteControlEvent.RemoteControlAnalysisEvent(keyValue.isShortPress)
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
     * Only key code 136 takes the news path; every other channel key goes through btnPlayOther,
     * which looks up the student's topics for that key.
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

    /**
     * 播放新闻
     */
    private suspend fun btnPlayNews(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        // Stops current playback and announces the fetch, then requests the news synchronously.
        // Cancellation is checked after both the tip and the network call.
        player.stop()
        TTSEngine.getInstance(AApplication.context)
            .ttsTextSync(RemoteControlTipsAudioId.FETCH_NEWS_START.id)
        coroutineContext.ensureActive()
        val newsYearsByHomeResResult =
            request.requestNewsYearsByHomeSync()

        coroutineContext.ensureActive()

        // Without items there is nothing to play: the model is cleared, and the server's error
        // message is spoken if there is one, otherwise a fallback text.
        if (newsYearsByHomeResResult.items.isEmpty()) {
            dataCache.currentModel = null

            if (newsYearsByHomeResResult.errorMsg.isNotEmpty()) {
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync(newsYearsByHomeResResult.errorMsg)
                coroutineContext.ensureActive()

            } else {
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync("暂无资源", false, true)
                coroutineContext.ensureActive()
            }
            return
        }

        // With items present, news always plays. An error message only adds a spoken notice first:
        // the NEWS_UPDATING tip when the message contains the not-updated text, otherwise the
        // message itself.
        if (newsYearsByHomeResResult.errorMsg.isEmpty()) {
            playNews(newsYearsByHomeResResult, this, remoteControlKeyValueInterface)
        } else {
            if (newsYearsByHomeResResult.errorMsg.contains("今天新闻未更新")) {
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync(RemoteControlTipsAudioId.NEWS_UPDATING.id)
                coroutineContext.ensureActive()

                playNews(newsYearsByHomeResResult, this, remoteControlKeyValueInterface)
            } else {
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync(newsYearsByHomeResResult.errorMsg)
                coroutineContext.ensureActive()

                playNews(newsYearsByHomeResResult, this, remoteControlKeyValueInterface)
            }
        }


    }


    companion object {
        /**
         * Callers check that items is not empty before calling, which first() depends on. The
         * instance arrives as the parameter `it`, since a companion function has no receiver of
         * its own.
         */
        private fun playNews(
            newsYearsByHomeResResult: NewsYearsByHomeResResult,
            it: ZenneTraImpl,
            remoteControlKeyValueInterface: RemoteControlKeyValueInterface
        ) {
            // The first item's channel name and id become the topic for the new SeriesModel. The
            // full item list and the play record then go to the audio screen.
            val itemsBean = newsYearsByHomeResResult.items.first()
            val bean = BtnTopicBean(
                name = itemsBean.channel_name,
                topicId = itemsBean.channel_id.toString()
            )
            it.dataCache.currentModel =
                RemoteControlPlayModel.SeriesModel(
                    remoteControlKeyValueInterface,
                    bean,
                    SwitchTopicModel(null)
                )
            // After construction, currentBtnTopic is set again to the same bean and
            // switchTopicModel is replaced by a default SwitchTopicModel(). Any browse target is
            // cleared, so next and prev step through audio until a topic is browsed again.
            var currentData =
                (it.dataCache.currentModel as RemoteControlPlayModel.SeriesModel)
            currentData.currentBtnTopic = bean
            currentData.switchTopicModel = SwitchTopicModel()
            it.uiChange.startAudioPlayActivity(
                newsYearsByHomeResResult.items,
                newsYearsByHomeResResult.playRecord
            )
        }
    }

    /**
     * News behaves the same for short and long presses, since the long-press news path only calls
     * btnPlayNews. Other channels enter topic browsing instead of playing at once.
     */
    override suspend fun btnPlayTopicLongPress(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        when(remoteControlKeyValueInterface.keyCode){
            136 -> {
                btnPlayTopicLongPressNews(uid, remoteControlKeyValueInterface)
            }
            else->{
                btnPlayTopicLongPressOther(uid, remoteControlKeyValueInterface)
            }
        }
    }

    private suspend fun btnPlayOther(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        // supervisorScope gives the async child below a scope whose failure is surfaced through
        // await() instead of cancelling this scope directly, and the function returns only when
        // the child has finished.
        supervisorScope {
            player.stop()
            // Each listed key code picks its own intro tip. Any other key builds a spoken text
            // from the key's printing.
            val tipsResult = when(remoteControlKeyValueInterface.keyCode){
                134->{
                    RemoteControlTipsAudioId.FETCH_READING_RESOURCE_START.id
                }
                89->{
                    RemoteControlTipsAudioId.ENGLISH_CHANNEL_INTRO.id
                }
                139->{
                    RemoteControlTipsAudioId.CHINESE_WRITING_CHANNEL_INTRO.id
                }
                140->{
                    RemoteControlTipsAudioId.MATH_CHANNEL_INTRO.id
                }
                141->{
                    RemoteControlTipsAudioId.SCIENCE_CHANNEL_INTRO.id
                }
                135->{
                    RemoteControlTipsAudioId.FETCH_SYNC_TEXT_START.id
                }
                else->{
                    "开始获取${remoteControlKeyValueInterface.printing}资源"
                }
            }
            TTSEngine.getInstance(AApplication.context).ttsTextSync(tipsResult)
            ensureActive()

            // Topics are cached per key code and printing. An empty list means the student has not
            // chosen topics for this channel, which leads to the select tip at the bottom and a
            // cleared model.
            val currentStudentBtnTopics = RemoteControlCache.getStudentBtnTopics(remoteControlKeyValueInterface.keyCode.toString(), remoteControlKeyValueInterface.printing)
            val btnTopicBean: BtnTopicBean?
            if(currentStudentBtnTopics.isNotEmpty()){
                val current = RemoteControlCache.getCurrentStudentBtnTopic(remoteControlKeyValueInterface.keyCode.toString(), remoteControlKeyValueInterface.printing)
                // The cached current topic is kept only if a topic with the same topicId is still
                // in the list. Otherwise playback falls back to the first topic. Worked example:
                // topics with ids 5, 7 and 9 and a cached current id of 7 play 7; a cached id of 4
                // plays 5.
                val finded = currentStudentBtnTopics.firstOrNull { it.topicId == current?.topicId }
                if(finded == null){
                    btnTopicBean = currentStudentBtnTopics.first()
                }else{
                    // Keep the cached current topic when it is still in the list
                    btnTopicBean = current ?: finded
                }
                // The detail request is started with async before the two tips are spoken, so the
                // network call runs while the tips play. A non-numeric topicId makes toLongOrNull
                // null, skips the whole block, and reaches the unknown-error text in the run
                // branch.
                btnTopicBean.topicId.toLongOrNull()?.let {async { requestBtnPlayOtherTopicDetail(it) } }?.let { requestCurrentTopic->
                    // 提示：即将播放
                    TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                    ensureActive()
                    // 播放名字
                    TTSEngine.getInstance(AApplication.context).ttsTextSync(btnTopicBean.getTipsAudioOrName())
                    ensureActive()

                    // await() waits for the detail request; ensureActive then checks that the
                    // coroutine is still active before its result is used.
                    var remoteControlPlayModel : TopicDetailResult = requestCurrentTopic.await()
                    ensureActive()
                    // When the server returns a different, non-empty name audio, the topic bean is
                    // updated and written back to the topic cache, so later tips use the server's
                    // value.
                    if(remoteControlPlayModel.tipsNameAudio.isNotEmpty() && btnTopicBean.tipsNameAudio != remoteControlPlayModel.tipsNameAudio){
                        btnTopicBean.tipsNameAudio = remoteControlPlayModel.tipsNameAudio
                        RemoteControlCache.putStudentBtnTopic(remoteControlKeyValueInterface.keyCode.toString(), remoteControlKeyValueInterface.printing, btnTopicBean)
                    }
                    // 当前有资源数据
                    if(remoteControlPlayModel.items.isNotEmpty()){
                        // 错误消息
                        if(remoteControlPlayModel.errorMsg.isEmpty()){
                            // 没有错误消息, 播放首条记录
                            playOther(remoteControlPlayModel,this@ZenneTraImpl, remoteControlKeyValueInterface,btnTopicBean)
                        }else{
                            //播放错误消息
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(remoteControlPlayModel.errorMsg)
                            ensureActive()
                            // 播放首条记录
                            playOther(remoteControlPlayModel,this@ZenneTraImpl, remoteControlKeyValueInterface,btnTopicBean)
                        }
                    }else{
                        // 当前页没有资源数据
                        dataCache.currentModel = null
                        // No items means nothing can play: the model has already been cleared, and
                        // the server's error message or a fallback text is spoken.
                        if(remoteControlPlayModel.errorMsg.isNotEmpty()){
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(remoteControlPlayModel.errorMsg)
                            ensureActive()
                        }else{
                            TTSEngine.getInstance(AApplication.context).ttsTextSync("暂无资源")
                            ensureActive()
                        }
                    }

                } ?: run {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync("未知错误", false, true)
                    ensureActive()
                }
            }else{
                // Same key-code-to-tip table as the select tips in the long-press, next and prev
                // paths. An unlisted key asks for a topic to be added, using its printing.
                val tips = when(remoteControlKeyValueInterface.keyCode){
                    134->{
                        RemoteControlTipsAudioId.READING_CHANNEL_SELECT_TIP.id
                    }
                    89->{
                        RemoteControlTipsAudioId.ENGLISH_CHANNEL_SELECT_TIP.id
                    }
                    139->{
                        RemoteControlTipsAudioId.CHINESE_WRITING_CHANNEL_SELECT_TIP.id
                    }
                    140->{
                        RemoteControlTipsAudioId.MATH_CHANNEL_SELECT_TIP.id
                    }
                    141->{
                        RemoteControlTipsAudioId.SCIENCE_CHANNEL_SELECT_TIP.id
                    }
                    135->{
                        RemoteControlTipsAudioId.SYNC_TEXT_SELECT_TIP.id
                    }
                    else->{
                        "请先为${remoteControlKeyValueInterface.printing}添加专题"
                    }
                }
                TTSEngine.getInstance(AApplication.context).ttsTextSync(tips)
                ensureActive()
                dataCache.currentModel = null
            }
        }
    }

    /**
     * Callers guarantee items is not empty. A new SeriesModel is built with the chosen topic bean,
     * then currentBtnTopic is replaced by a bean made from the response's classify name, the first
     * item's channel and the name audio, and the switch model is reset to its default.
     */
    private fun playOther(
        remoteControlPlayModel: TopicDetailResult,
        zenneTraImpl: ZenneTraImpl,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface,
        btnTopicBean: BtnTopicBean
    ) {
        val firstTopicItem = remoteControlPlayModel.items.first()
        // 缓存该条目数据。
        val currentBtmTopic = BtnTopicBean(remoteControlPlayModel.allClassifyName, firstTopicItem.channel_name, firstTopicItem.channel_id.toString(), remoteControlPlayModel.tipsNameAudio)
        zenneTraImpl.dataCache.currentModel = RemoteControlPlayModel.SeriesModel(
            remoteControlKeyValueInterface,
            btnTopicBean,
            SwitchTopicModel(null)
        )
        (zenneTraImpl.dataCache.currentModel as RemoteControlPlayModel.SeriesModel).let {
            it.currentBtnTopic = currentBtmTopic;
            it.switchTopicModel = SwitchTopicModel()
        }
        // Opens the audio screen with the full item list and the server's play record, which the
        // screen can use to resume.
        zenneTraImpl.uiChange.startAudioPlayActivity(remoteControlPlayModel.items, remoteControlPlayModel.playRecord)
    }

    /**
     * 长按播放
     */
    private suspend fun btnPlayTopicLongPressOther(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        // Long press on a channel key: stops playback and puts a SeriesModel into browse mode.
        // Nothing plays until OK confirms the topic announced at the end.
        player.stop()
        // A fresh SeriesModel is needed when there is no model, when the current series belongs to
        // a different key code, or when the current model's printing differs from this key's.
        // Otherwise the existing series and its topic position are kept.
        var hasRemoteTask = false
        val keyValueInterface = remoteControlKeyValueInterface
        val currentModel = dataCache.currentModel
        if (currentModel != null) {
            if (currentModel is RemoteControlPlayModel.SeriesModel) {
                if (currentModel.currentPrinting.keyCode != keyValueInterface.keyCode)
                    hasRemoteTask = true
            }
            if (!hasRemoteTask && currentModel.currentPrinting.printing != keyValueInterface.printing) {
                hasRemoteTask = true
            }
        } else {
            hasRemoteTask = true
        }
        if (hasRemoteTask) {
            dataCache.currentModel = (
                RemoteControlPlayModel.SeriesModel(
                    keyValueInterface
                )
            )
        }
        // onLongPress only calls this path with a SeriesModel or a null model. After the
        // replacement above the model is therefore a SeriesModel, and the cast holds.
        val seriesModel =
            dataCache.currentModel as RemoteControlPlayModel.SeriesModel

        // With no topic yet, the cached current topic is used if there is one, otherwise the first
        // cached topic. An empty list speaks the select tip, clears the model and returns.
        if (seriesModel.currentBtnTopic == null) {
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
                    coroutineContext.ensureActive()
                    dataCache.currentModel = null
                    return
                }
                // Setting targetBtnTopic switches next, prev and OK into browse mode: next and
                // prev step through topics instead of audio, and OK confirms and plays.
                seriesModel.currentBtnTopic = studentBtnTopics.firstOrNull()
                seriesModel.switchTopicModel.targetBtnTopic = studentBtnTopics.firstOrNull()
            } else {
                seriesModel.currentBtnTopic = currentStudentBtnTopic
                seriesModel.switchTopicModel.targetBtnTopic = currentStudentBtnTopic
            }
        } else seriesModel.switchTopicModel.targetBtnTopic = seriesModel.currentBtnTopic
        if (seriesModel.currentBtnTopic == null) return
        // Speaks the prev/next instruction, then the chosen topic's name audio or name.
        TTSEngine
            .getInstance(AApplication.context)
            .ttsTextSync(RemoteControlTipsAudioId.PREV_NEXT_TIPS.id)
        coroutineContext.ensureActive()
        TTSEngine
            .getInstance(AApplication.context)
            .ttsTextSync(seriesModel.currentBtnTopic!!.getTipsAudioOrName())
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

    /**
     * In browse mode (targetBtnTopic set), next moves to the following topic and only announces
     * it. Outside browse mode it speaks NEXT and skips to the next audio. During a task, listening
     * practice and a missing current task post a next event, and other tasks skip audio.
     */
    override suspend fun next(remoteControlKeyValueInterface: RemoteControlKeyValueInterface) {
        val curreVule = dataCache.currentModel
        if (curreVule is RemoteControlPlayModel.SeriesModel) {
            if (curreVule.switchTopicModel.targetBtnTopic != null) {
                // Topics are looked up by the series' own key code and printing, not by the key
                // that was pressed. The select tip, however, is chosen from the pressed key's
                // code.
                val studentBtnTopics = RemoteControlCache
                    .getStudentBtnTopics(
                        curreVule.currentPrinting.keyCode.toString(),
                        curreVule.currentPrinting.printing
                    )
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
                // The position is found with indexOf, which compares a BtnTopicBean rebuilt from
                // the target's four fields with each cached topic using equals.
                var currenPosition = studentBtnTopics.indexOf(
                    BtnTopicBean(
                        curreVule.switchTopicModel.targetBtnTopic?.allClassifyName ?: "",
                        curreVule.switchTopicModel.targetBtnTopic?.name ?: "",
                        curreVule.switchTopicModel.targetBtnTopic?.topicId.toString(),
                        curreVule.switchTopicModel.targetBtnTopic?.tipsNameAudio.toString(),
                    )
                )
                // A target not found in the list becomes 0 and then 1 after the increment, and the
                // end of the list wraps to 0. Worked example with 3 topics: a target at 0 gives 1,
                // a target at 2 gives 3, which wraps to 0, and a missing target gives 1.
                if (currenPosition < 0) currenPosition = 0
                ++currenPosition
                val targetBtnTopic =
                    studentBtnTopics[if (currenPosition < studentBtnTopics.size) currenPosition else 0]
                // A topic whose id is not numeric cannot be fetched later by OK. It is refused
                // here and the browse target stays where it was.
                if (targetBtnTopic.topicId.toLongOrNull() == null) {
                    TTSEngine
                        .getInstance(AApplication.context)
                        .ttsTextSync("未知错误", isAdd = false)
                    coroutineContext.ensureActive()
                    return
                }
                // The model is replaced with a copy whose switch model points at the new target;
                // the playing audio is untouched. Only OK starts playback of the target.
                dataCache.currentModel = (
                    curreVule.copy(
                        switchTopicModel = SwitchTopicModel(
                            targetBtnTopic
                        )
                    )
                )
                TTSEngine
                    .getInstance(AApplication.context)
                    .ttsTextSync(targetBtnTopic.getTipsAudioOrName())
                coroutineContext.ensureActive()
            } else {
                // Outside browse mode the NEXT tip is spoken before nextAudio is called, so a
                // cancellation during the tip leaves the audio unchanged.
                TTSEngine
                    .getInstance(AApplication.context)
                    .ttsTextSync(RemoteControlTipsAudioId.NEXT.id)
                coroutineContext.ensureActive()
                player.nextAudio()
            }
        } else if (curreVule is RemoteControlPlayModel.TaskModel) {
            // Listening practice is driven by its own screen through events, while other tasks
            // skip audio directly. With no current task the event is posted and left to its
            // subscribers.
            if (curreVule.currentTask != null) {
                if (curreVule.currentTask!!.taskInfo.isListenPractice()) EventBus
                    .getDefault()
                    .postDelay(RemoteControlEvent.RemoteControlNextEvent(remoteControlKeyValueInterface.isShortPress))
                else {
                    TTSEngine
                        .getInstance(AApplication.context)
                        .ttsTextSync(RemoteControlTipsAudioId.NEXT.id)
                    coroutineContext.ensureActive()
                    player.nextAudio()
                }
            } else {
                EventBus
                    .getDefault()
                    .postDelay(RemoteControlEvent.RemoteControlNextEvent(remoteControlKeyValueInterface.isShortPress))
            }
        }
    }

    /**
     * Mirror of next. In browse mode it moves the target back one topic and only announces it;
     * otherwise it speaks PREVIOUS and steps the player back. The task rules match next, using
     * RemoteControlPrevEvent.
     */
    override suspend fun prev(remoteControlKeyValueInterface: RemoteControlKeyValueInterface) {
        if (dataCache.currentModel is RemoteControlPlayModel.SeriesModel) {
            val model = dataCache.currentModel as RemoteControlPlayModel.SeriesModel
            if (model.switchTopicModel.targetBtnTopic != null){
                val btnTopics = RemoteControlCache.getStudentBtnTopics(model.currentPrinting.keyCode.toString(), model.currentPrinting.printing)
                if (btnTopics.isEmpty()){
                    // 没有专题

                    val tips = when{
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
                    coroutineContext.ensureActive()
                }else{
                    // Finds the current target by equals on a rebuilt BtnTopicBean, the same way
                    // next does.
                    var index = btnTopics.indexOf(BtnTopicBean(model.switchTopicModel.targetBtnTopic?.allClassifyName?:"", model.switchTopicModel.targetBtnTopic?.name?:"", model.switchTopicModel.targetBtnTopic?.topicId.toString(), model.switchTopicModel.targetBtnTopic?.tipsNameAudio.toString()))

                    // Moving back from the first entry, or from a target not in the list (indexOf
                    // gives -1), wraps to the last entry. Worked example with 4 topics: index 0
                    // becomes 3, index 2 becomes 1, and -1 becomes 3.
                    if (index - 1 < 0){
                        index = btnTopics.size - 1
                    }else{
                        index -= 1
                    }

                    // The list is known to be non-empty here, so this guard does not change the
                    // result; the index is already within 0 to size - 1.
                    if (index < 0){
                        index = 0
                    }

                    val btnTopic = btnTopics[index]
                    // 播放音频
                    if (btnTopic.topicId.toLongOrNull() != null){
                        // Only a numeric topic id becomes the new browse target. A non-numeric one
                        // speaks an error and leaves the target unchanged.
                        dataCache.currentModel = model.copy(
                            switchTopicModel = SwitchTopicModel(btnTopic)
                        )

                        TTSEngine.getInstance(AApplication.context)
                            .ttsTextSync(btnTopic.getTipsAudioOrName())
                        coroutineContext.ensureActive()
                    }else{
                        TTSEngine.getInstance(AApplication.context).ttsTextSync("未知错误", isAdd = false)
                        coroutineContext.ensureActive()
                    }
                }
            }else{
                // Outside browse mode the tip is spoken first and prevAudio is called afterwards,
                // in the same order as next.
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync(RemoteControlTipsAudioId.PREVIOUS.id)
                coroutineContext.ensureActive()
                player.prevAudio()
            }
        } else if (dataCache.currentModel is RemoteControlPlayModel.TaskModel) {
            // As in next: no current task posts the event, and so does a listening-practice task.
            // Other tasks speak PREVIOUS and go back one audio.
            val task = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
            if (task == null) {
                EventBus.getDefault()
                    .postDelay(RemoteControlEvent.RemoteControlPrevEvent(remoteControlKeyValueInterface.isShortPress))
            } else {
                if (task.taskInfo.isListenPractice()) {
                    EventBus.getDefault()
                        .postDelay(RemoteControlEvent.RemoteControlPrevEvent(remoteControlKeyValueInterface.isShortPress))
                } else {
                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync(RemoteControlTipsAudioId.PREVIOUS.id)
                    coroutineContext.ensureActive()
                    player.prevAudio()
                }
            }
        }
    }

    /**
     * OK 键
     */
    override suspend fun ok(remoteControlKeyValueInterface: RemoteControlKeyValueInterface) {
        // The short and long press branches do the same things in the same order. Only the short
        // one runs the series case inside supervisorScope.
        if (remoteControlKeyValueInterface.isShortPress) {
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    val realCurrentModel = (dataCache.currentModel as RemoteControlPlayModel.SeriesModel)
                    supervisorScope {
                        // A non-null target means browse mode, so OK confirms the topic. Without a
                        // target, OK toggles pause and resume.
                        val switchTopicModel = realCurrentModel.switchTopicModel.targetBtnTopic
                        if (switchTopicModel != null) {
                            // A non-numeric topic id clears the model and speaks an error instead
                            // of requesting details.
                            val topicId = switchTopicModel.topicId?.toLongOrNull()
                            if (topicId != null) {
                                // The confirmed topic is saved as the current cached topic before
                                // the request. A later short press on the channel key, or the
                                // end-of-list handler, starts from it even if the request returns
                                // no items.
                                RemoteControlCache.putCurrentStudentBtnTopic(
                                    realCurrentModel.currentPrinting.keyCode.toString(),
                                    realCurrentModel.currentPrinting.printing,
                                    switchTopicModel
                                )
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                                coroutineContext.ensureActive()
                                TTSEngine.getInstance(AApplication.context).ttsTextSync(switchTopicModel.getTipsAudioOrName())
                                coroutineContext.ensureActive()
                                // The detail request runs after both tips have been spoken, unlike
                                // btnPlayOther, which starts its request before speaking.
                                val topicDetailBean =
                                    request.requestTopicDetailSync(topicId)
                                coroutineContext.ensureActive()
                                // The model is copied with the passed key value as its first
                                // property and an empty SwitchTopicModel(null). This leaves browse
                                // mode before the result is checked.
                                dataCache.currentModel = realCurrentModel.copy(
                                    remoteControlKeyValueInterface,
                                    switchTopicModel = SwitchTopicModel(null)
                                )
                                // A non-empty name audio that differs from the topic's current tip
                                // replaces it, and the topic is written back to the topic cache
                                // under the OK key's code and printing.
                                if (topicDetailBean.tipsNameAudio.isNotEmpty()) {
                                    if (switchTopicModel.getTipsAudioOrName() != topicDetailBean.tipsNameAudio) {
                                        switchTopicModel.tipsNameAudio = topicDetailBean.tipsNameAudio
                                        //更新参数
                                        RemoteControlCache.putStudentBtnTopic(
                                            remoteControlKeyValueInterface.keyCode.toString(),
                                            remoteControlKeyValueInterface.printing,
                                            switchTopicModel
                                        )
                                    }
                                }
                                // With items, currentBtnTopic is rebuilt from the first item and
                                // the audio screen opens with the items and play record. Without
                                // items, an error or fallback is spoken and the model is cleared.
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
                                        TTSEngine.getInstance(AApplication.context).ttsTextSync("暂无资源", isAdd = false)
                                    } else {
                                        TTSEngine.getInstance(AApplication.context).ttsTextSync(topicDetailBean.errorMsg, isAdd = false)
                                    }
                                    coroutineContext.ensureActive()
                                    dataCache.currentModel = null
                                }
                            } else {
                                dataCache.currentModel = null
                                TTSEngine.getInstance(AApplication.context).ttsTextSync("未知错误", isAdd = false)
                                coroutineContext.ensureActive()
                            }
                        } else {
                            // Toggle order: a playing player is paused and a paused one resumed,
                            // each after its tip. Neither state is treated as finished, and only
                            // the PLAY_FINISHED tip is spoken.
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
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // A listening-practice task or a missing current task hands OK to its
                    // subscribers through RemoteControlOkEvent; other tasks toggle the player like
                    // a series.
                    val taskBean = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                    if (taskBean != null) {
                        if (taskBean.taskInfo.isListenPractice()) {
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

                // With no model, OK is only posted as an event, carrying the press type.
                null -> {
                    EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlOkEvent(remoteControlKeyValueInterface.isShortPress))
                }
            }
        } else {
            // The long-press branch repeats the short-press steps without supervisorScope.
            // Confirming a target, toggling playback and posting task events all follow the same
            // rules.
            when (dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    val realCurrentModel = (dataCache.currentModel as RemoteControlPlayModel.SeriesModel)
                    val switchTopicModel = realCurrentModel.switchTopicModel.targetBtnTopic
                    if (switchTopicModel != null) {
                        val topicId = switchTopicModel.topicId?.toLongOrNull()
                        if (topicId != null) {
                            RemoteControlCache.putCurrentStudentBtnTopic(
                                realCurrentModel.currentPrinting.keyCode.toString(),
                                realCurrentModel.currentPrinting.printing,
                                switchTopicModel
                            )
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                            coroutineContext.ensureActive()
                            TTSEngine.getInstance(AApplication.context).ttsTextSync(switchTopicModel.getTipsAudioOrName())
                            coroutineContext.ensureActive()
                            val topicDetailBean =
                                request.requestTopicDetailSync(topicId)
                            coroutineContext.ensureActive()
                            dataCache.currentModel = realCurrentModel.copy(
                                remoteControlKeyValueInterface,
                                switchTopicModel = SwitchTopicModel(null)
                            )
                            if (topicDetailBean.tipsNameAudio.isNotEmpty()) {
                                if (switchTopicModel.getTipsAudioOrName() != topicDetailBean.tipsNameAudio) {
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
                                    TTSEngine.getInstance(AApplication.context).ttsTextSync("暂无资源", isAdd = false)
                                } else {
                                    TTSEngine.getInstance(AApplication.context).ttsTextSync(topicDetailBean.errorMsg, isAdd = false)
                                }
                                coroutineContext.ensureActive()
                                dataCache.currentModel = null
                            }
                        } else {
                            dataCache.currentModel = null
                            TTSEngine.getInstance(AApplication.context).ttsTextSync("未知错误", isAdd = false)
                            coroutineContext.ensureActive()
                        }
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
                }

                is RemoteControlPlayModel.TaskModel -> {
                    val taskBean = (dataCache.currentModel as RemoteControlPlayModel.TaskModel).currentTask
                    if (taskBean != null) {
                        if (taskBean.taskInfo.isListenPractice()) {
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
                    EventBus.getDefault().postDelay(RemoteControlEvent.RemoteControlOkEvent(remoteControlKeyValueInterface.isShortPress))
                }
            }
        }
    }

    //播放下一个
    override fun handleRemoteControlNoNextEvent(event: RemoteControlEvent.RemoteControlPlayerNoNextEvent) {
        // Called when the player has nothing after the current audio. The work runs in a new IO
        // coroutine in scope; it takes neither the mutex nor the running flag.
        scope.launch(Dispatchers.IO) {
            when (val model = dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // For a series, a paid song first gets the TEST_HEARD tip. The branch does not
                    // return, so execution continues with the topic advance below the when.
                    if (event.song.needMoney()) {
                        //播放tips提示
                        TTSEngine.getInstance(AApplication.context)
                            .ttsTextSync(RemoteControlTipsAudioId.TEST_HEARD.id)
                        ensureActive()
                    }
                }

                is RemoteControlPlayModel.TaskModel -> {
                    // In a task, activity and listening-practice tasks stop here, as does a
                    // TaskModel with no current task. For other tasks the task is reloaded and its
                    // next resources are played.
                    val task = model.currentTask ?: return@launch
                    if (task.taskInfo.isActivity() || task.taskInfo.isListenPractice()) {
                        return@launch
                    }
                    val topicId = event.song.channelId
                    // The play record for the finished channel is removed before the task state is
                    // fetched again for the current study child.
                    PlayRecords.remove(topicId)
                    val result = request.requestTaskInfoSync(
                        topicId,
                        StudyTaskShared.getCurrentStudyTaskChildId()
                    )
                    ensureActive()
                    val taskItem = result.item ?: return@launch
                    // Any sign that the task is complete for today ends it: the player is
                    // released, the task-finish screen opens and the model is cleared. A missing
                    // result item stops silently.
                    if (taskItem.taskInfo.finishToday ||
                        taskItem.finishToday ||
                        taskItem.finish >= taskItem.total ||
                        taskItem.taskInfo.finishCount >= taskItem.taskInfo.resCount ||
                        taskItem.taskInfo.resIds.isEmpty()
                    ) {
                        //已完成今日任务
                        player.release()
                        uiChange.startTaskFinishActivity()
                        dataCache.currentModel = null
                        return@launch
                    }
                    //缓存当前任务内容
                    model.currentTask = taskItem
                    // The refreshed task is stored on the same TaskModel object before its
                    // resource list is requested. An empty resource id list ends the task here.
                    if (taskItem.taskInfo.resIds.isEmpty()) {
                        uiChange.startTaskFinishActivity()
                        dataCache.currentModel = null
                        return@launch
                    }
                    val resultRes = request.requestTaskResListSync(
                        taskItem.taskInfo.resIds,
                        taskItem.taskInfo.id,
                        StudyTaskShared.getCurrentStudyTaskChildId()
                    )
                    ensureActive()
                    // No resources ends the task, with the error spoken only if there is one.
                    // Resources together with an error still play after the error is spoken.
                    if (resultRes.items.isEmpty()) {
                        if (resultRes.errorMsg.isNotEmpty()) {
                            //播放提示音频
                            TTSEngine.getInstance(AApplication.context)
                                .ttsTextSync(resultRes.errorMsg)
                            ensureActive()
                        }
                        dataCache.currentModel = null
                        return@launch
                    } else {
                        if (resultRes.errorMsg.isNotEmpty()) {
                            //播放提示音频
                            TTSEngine.getInstance(AApplication.context)
                                .ttsTextSync(resultRes.errorMsg)
                            ensureActive()
                        }
                    }
                    // Task resources start without a play record (null), unlike series topics,
                    // which pass the server's playRecord.
                    uiChange.startAudioPlayActivity(
                        resultRes.items,
                        null
                    )
                    return@launch
                }

                else -> {
                    return@launch
                }
            }
            // Only the SeriesModel branch reaches this point, because the task and other branches
            // all return from the launch, so the cast holds.
            val model = dataCache.currentModel as RemoteControlPlayModel.SeriesModel
            val topicId = event.song.channelId
            // Clears the finished channel's play record. News and favourites have no following
            // topic, so they end the series: the cached current topic is removed, the player
            // released, the model cleared, other activities finished, and a completion text
            // spoken.
            PlayRecords.remove(topicId)
            if (
                model.currentPrinting is ZenneTraKeyValue.NewsKeyValue ||
                model.currentPrinting is ZenneTraKeyValue.FavoriteKeyValue
            ) {
                //收藏&新闻，直接结束
                RemoteControlCache.removeCurrentStudentBtnTopic(
                    model.currentPrinting.keyCode.toString(),
                    model.currentPrinting.printing
                )
                player.release()
                dataCache.currentModel = null
                // Uses the utility library's ActivityUtils directly, not uiChange, to finish every
                // activity except MainActivity.
                ActivityUtils.finishOtherActivities(MainActivity::class.java)
                if (model.currentPrinting is ZenneTraKeyValue.NewsKeyValue) {
                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync("当月所有新闻播放完成")
                } else {
                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync("所有收藏资源播放完成")
                }
                ensureActive()
                return@launch
            }
            //更新模型，下一条
            //1、查询当前频道id在哪个位置
            val topics = RemoteControlCache.getStudentBtnTopics(
                model.currentPrinting.keyCode.toString(),
                model.currentPrinting.printing
            )
            // The finished channel is looked up among the cached topics by topicId. An unknown id
            // restarts from the first topic, the last topic ends the series silently, and any
            // other position moves one forward. Worked example with 4 topics: finishing index 1
            // plays index 2, and finishing index 3 stops.
            var index = topics.indexOfFirst { it.topicId == topicId }
            if (index < 0) {
                index = 0
            } else {
                // At the last topic the cached current topic is removed, so the next short press
                // on this channel starts again from the first topic.
                if (index >= topics.size - 1) {
                    RemoteControlCache.removeCurrentStudentBtnTopic(
                        model.currentPrinting.keyCode.toString(),
                        model.currentPrinting.printing
                    )
                    player.release()
                    dataCache.currentModel = null
                    ActivityUtils.finishOtherActivities(MainActivity::class.java)
                    return@launch
                } else {
                    index += 1
                }
            }
            val topic = topics[index]
            // A non-numeric id cannot be requested: the model is cleared and an error is spoken.
            val cid = topic.topicId.toLongOrNull()
            if (cid == null) {
                dataCache.currentModel = null
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync("未知错误", true, true)
                ensureActive()
                return@launch
            }
            // The next topic becomes the cached current topic before the tips and the request,
            // matching what OK does on confirmation.
            RemoteControlCache.putCurrentStudentBtnTopic(
                model.currentPrinting.keyCode.toString(),
                model.currentPrinting.printing,
                topic
            )
            //播放提示音频
            TTSEngine.getInstance(AApplication.context)
                .ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
            ensureActive()

            TTSEngine.getInstance(AApplication.context)
                .ttsTextSync(topic.getTipsAudioOrName())
            ensureActive()

            //播放频道内容
            val result = request.requestTopicDetailSync(cid)
            ensureActive()
            // The copy keeps the same key value and clears any browse target before the result is
            // examined.
            dataCache.currentModel = model.copy(
                currentPrinting = model.currentPrinting,
                switchTopicModel = SwitchTopicModel(null)
            )

            // A new, non-empty name audio from the server replaces the topic's tip in the cache,
            // as in OK and btnPlayOther.
            if (result.tipsNameAudio.isNotEmpty() && topic.getTipsAudioOrName() != result.tipsNameAudio) {
                topic.tipsNameAudio = result.tipsNameAudio
                RemoteControlCache.putStudentBtnTopic(
                    model.currentPrinting.keyCode.toString(),
                    model.currentPrinting.printing,
                    topic
                )
            }
            //播放
            if (result.items.isNotEmpty()) {
                // The model is read again after the copy above, and this new local name shadows
                // the earlier `model`. currentBtnTopic is rebuilt from the first item, and the
                // audio screen opens with the items and play record.
                val item = result.items.first()
                //切换频道
                val model = dataCache.currentModel as RemoteControlPlayModel.SeriesModel
                model.let {
                    it.currentBtnTopic = BtnTopicBean(
                        result.allClassifyName,
                        item.channel_name,
                        item.channel_id.toString(),
                        result.tipsNameAudio
                    )
                    it.switchTopicModel = SwitchTopicModel()
                }
                uiChange.startAudioPlayActivity(
                    result.items,
                    result.playRecord
                )
            } else {
                // Without items the series ends: the fallback text or the server's error is
                // spoken, and the model is cleared in both cases.
                if (result.errorMsg.isEmpty()) {
                    TTSEngine.getInstance(AApplication.context)
                        .ttsTextSync("暂无资源", true, true)
                    ensureActive()
                    dataCache.currentModel = null
                    return@launch
                }
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync(result.errorMsg, true, true)
                ensureActive()
                dataCache.currentModel = null
                return@launch
            }
        }
    }

    override fun handleRemoteControlNoPrevEvent(event: RemoteControlEvent.RemoteControlPlayerNoPrevEvent) {

    }
}
