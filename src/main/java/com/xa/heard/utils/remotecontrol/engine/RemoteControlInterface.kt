/*
 * Runs the remote-control logic shared by its implementers, with default bodies for most of the
 * behaviour. EventBus reply handlers and the button helpers all read and replace
 * `dataCache.currentModel`, which is either a SeriesModel, a TaskModel or null, and that type
 * decides which replies are accepted and how a session ends. The suspend helpers speak prompts
 * through `TTSEngine.ttsTextSync` and call the `request` sync methods, checking `ensureActive`
 * after most of these calls so a cancelled coroutine stops before it changes the UI. They then ask
 * `uiChange` to open a screen. `registerCallback` must run before any reply can be received, and
 * `unregisterCallback` undoes it.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.content.Context
import com.xa.heard.AApplication
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.utils.eventbus.postDelay
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlPlayerNoNextEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlPlayerNoPrevEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlPowerOffEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlReleaseTaskReplyEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlReleaseTopicReplyEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlStartAnswerReplyEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlStartTaskReplyEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlStartTopicReplyEvent
import com.xa.heard.utils.shared.task.StudyTaskShared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean

interface RemoteControlInterface {
    val context: Context
    val scope: CoroutineScope

    val mutex: Mutex
    val running: AtomicBoolean
    val request: RemoteControlRequest
    val player: RemoteControlPlayer
    /**
     * Holds `currentModel`, the one piece of session state every handler and button helper reads
     * or replaces, plus the `countdownCancel` state that the release handlers and
     * `countdownCancel()` reset.
     */
    val dataCache: RemoteControlDataCache
    val uiChange: RemoteControlUiChange

    /**
     * Taken off `uiChange` by `countdownCancel()` so a pending countdown cannot fire after the
     * session has already been ended by a key.
     */
    val countdownCancelRunnable: Runnable

    fun onShortPress(
        @RemoteControlKeyValue.Value key: Int
    )

    fun onLongPress(
        @RemoteControlKeyValue.Value key: Int
    )

    /**
     * EventBus calls this on a background thread, but the work is launched into `scope` on IO so
     * the subscriber returns at once and the job stops if `scope` is cancelled.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlStartTaskReplyEventReceive(event: RemoteControlStartTaskReplyEvent) {
        scope.launch(Dispatchers.IO) {
            val model = dataCache.currentModel
            // The reply is accepted only when there is no model or a TaskModel. A running
            // SeriesModel, or any other non-null model type, makes the reply a no-op.
            if (model is RemoteControlPlayModel.SeriesModel) {
                return@launch
            } else if (model !is RemoteControlPlayModel.TaskModel && model != null) {
                return@launch
            }

            // Reuses the TaskModel set up by `btnTaskList` if there is one. Otherwise it builds
            // one from the reply and stores it in the cache before any branch below runs.
            val taskModel = model as? RemoteControlPlayModel.TaskModel
                ?: RemoteControlPlayModel.TaskModel(
                    event.printing,
                    event.taskData
                ).also { dataCache.currentModel = it }

            //听力练习类型不是在这里处理的，所以这里直接跳转过去
            if (event.taskData.taskInfo.isListenPractice()) {
                // Listening practice only records the task and opens the question list for the
                // current child, with no resource request and no spoken prompts.
                taskModel.currentTask =
                    event.taskData
                uiChange.startQuestionListActivity(
                    event.taskData,
                    StudyTaskShared.getCurrentStudyTaskChildId()
                )
                return@launch
            }

            taskModel.currentTask =
                event.taskData

            //获取资源列表
            val resIds = event.taskData.taskInfo.resIds
            // A task with no resource ids goes straight to the finish screen without a network
            // call.
            if (resIds.isEmpty()) {
                uiChange.startTaskFinishActivity()
                return@launch
            }
            val requestTaskBean = request.requestTaskResListSync(
                resIds,
                event.taskData.taskInfo.id,
                StudyTaskShared.getCurrentStudyTaskChildId()
            )
            // Checked after the blocking request so that a cancelled scope does not go on to speak
            // or open screens.
            currentCoroutineContext().ensureActive()

            // No playable items: an error message is spoken if there is one, otherwise the handler
            // stops silently.
            if (requestTaskBean.items.isEmpty()) {
                if (requestTaskBean.errorMsg.isEmpty()) {
                    return@launch
                }
                TTSEngine.getInstance(AApplication.context).ttsTextSync(requestTaskBean.errorMsg)
                currentCoroutineContext().ensureActive()
                return@launch
            }

            //播放语音提示
            if (requestTaskBean.errorMsg.isNotEmpty()) {
                // Here items exist, so the error text is only a spoken notice before playback
                // continues.
                TTSEngine.getInstance(AApplication.context).ttsTextSync(requestTaskBean.errorMsg)
                currentCoroutineContext().ensureActive()
            }
            // At most one task demand is spoken: `demandUrl` is used when it is non-empty, and
            // `taskDemand` only as the fallback.
            if (!event.taskData.taskInfo.demandUrl.isNullOrEmpty()) {
                TTSEngine.getInstance(AApplication.context).ttsTextSync(event.taskData.taskInfo.demandUrl!!)
                currentCoroutineContext().ensureActive()
            } else if (event.taskData.taskInfo.taskDemand.isNotEmpty()) {
                TTSEngine.getInstance(AApplication.context).ttsTextSync(event.taskData.taskInfo.taskDemand)
                currentCoroutineContext().ensureActive()
            }

            //跳转到播放页面
            uiChange.startAudioPlayActivity(
                requestTaskBean.items,
                null
            )
        }
    }

    /**
     * Unlike the other handlers, this one updates the model directly on the EventBus background
     * thread instead of launching into `scope`.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlStartTopicReplyEventReceive(event: RemoteControlStartTopicReplyEvent) {
        // A topic reply resets the topic switch state to SwitchTopicModel(null) every time,
        // even when the session was already a topic session. An active TaskModel is left
        // untouched.
        if (dataCache.currentModel is RemoteControlPlayModel.SeriesModel) {
            // `as?` reads `currentModel` a second time. If another handler replaced it after the
            // `is` check, the function just returns.
            val model = dataCache.currentModel as? RemoteControlPlayModel.SeriesModel ?: return
            model.currentBtnTopic = event.btnTopicData
            model.switchTopicModel = SwitchTopicModel(null)
        } else if (dataCache.currentModel !is RemoteControlPlayModel.TaskModel && dataCache.currentModel == null) {
            // The new SeriesModel already gets the topic in its constructor, and the two
            // assignments below set the same values again.
            dataCache.currentModel =
                RemoteControlPlayModel.SeriesModel(event.printing, event.btnTopicData, SwitchTopicModel(null))
            val model = (dataCache.currentModel as RemoteControlPlayModel.SeriesModel)
            model.currentBtnTopic = event.btnTopicData
            model.switchTopicModel = SwitchTopicModel(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveRemoteControlReleaseTopicReplyEvent(event: RemoteControlReleaseTopicReplyEvent) {
        // Both release replies clear the model and the countdown, so the next start reply or
        // button press builds a fresh model.
        scope.launch(Dispatchers.IO) {
            dataCache.currentModel = null
            dataCache.countdownCancel.reset()
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveRemoteControlReleaseTaskReplyEvent(event: RemoteControlReleaseTaskReplyEvent) {
        scope.launch(Dispatchers.IO) {
            dataCache.currentModel = null
            dataCache.countdownCancel.reset()
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveRemoteControlStartAnswerReplyEvent(event: RemoteControlStartAnswerReplyEvent) {
        scope.launch(Dispatchers.IO) {
            // A series session ignores answer replies. For a task, `answering` is only recorded
            // when the current task is listening practice.
            if (dataCache.currentModel is RemoteControlPlayModel.SeriesModel) {
            } else if (dataCache.currentModel is RemoteControlPlayModel.TaskModel) {
                val model = dataCache.currentModel as? RemoteControlPlayModel.TaskModel ?: return@launch
                val currentTask = model.currentTask
                val taskInfo = currentTask?.taskInfo
                if (currentTask != null && taskInfo != null && taskInfo.isListenPractice()) {
                    model.answering = event.answering
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveRemoteControlNoNextEvent(event: RemoteControlPlayerNoNextEvent) {
        // The reaction to the end of the list is left to each implementer, since this method has
        // no default body.
        handleRemoteControlNoNextEvent(event)
    }

    fun handleRemoteControlNoNextEvent(event: RemoteControlPlayerNoNextEvent)

    //系列页面是没有
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveRemoteControlNoPrevEvent(event: RemoteControlPlayerNoPrevEvent) {
        handleRemoteControlNoPrevEvent(event)
    }

    //系列 不支持，所以这里只是空实现
    fun handleRemoteControlNoPrevEvent(event: RemoteControlPlayerNoPrevEvent) {
    }

    /**
     * Registering the same instance twice makes greenrobot EventBus throw, so each call must be
     * paired with `unregisterCallback`.
     */
    fun registerCallback() {
        player.registerProgressCallback()
        EventBus.getDefault().register(this)
    }

    fun unregisterCallback() {
        player.unregisterProgressCallback()
        EventBus.getDefault().unregister(this)
    }

    //region 九个按钮的操作
    suspend fun btnTaskList(keyValue: RemoteControlKeyValueInterface) {
        // Replaces any running session with an empty TaskModel holding the key value. The task
        // start reply later reuses it at the `as?` lookup instead of creating its own.
        TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_GET_TASK.id)
        dataCache.currentModel = RemoteControlPlayModel.TaskModel(keyValue)
        uiChange.startStudyTaskListActivity()
    }

    suspend fun btnPlayCollect(uid: Long, keyValue: RemoteControlKeyValueInterface) {
        //收藏
        val currentSong = player.getCurrentSong()

        if (currentSong == null) {
            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_GET_COLLECT_SOURCE.id)
            currentCoroutineContext().ensureActive()
        } else {
            //当前在播放歌曲，进行收藏操作

            if (containsEnglishLetter(currentSong.id)) {
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync("只能收藏专题资源音频!", false, true)
                currentCoroutineContext().ensureActive()
                return
            }

            val requestCollectListSync = request.requestCollectListSync()
            currentCoroutineContext().ensureActive()

            // A list id of 0 means no collect list was obtained, so that response's error text is
            // spoken instead.
            if (requestCollectListSync.id != 0L) {
                val collectResTaskBean =
                    request.requestCollectResSync(requestCollectListSync.id, currentSong)
                currentCoroutineContext().ensureActive()

                // A non-empty `success` counts as collected. Anything else speaks the error
                // returned by the collect call.
                if (collectResTaskBean.success.isNotEmpty()) {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.FAVORITE_SUCCESS.id)
                } else {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync(collectResTaskBean.errorMsg)
                }
            } else {
                TTSEngine.getInstance(AApplication.context).ttsTextSync(requestCollectListSync.errorMsg)
            }
            currentCoroutineContext().ensureActive()
            return
        }

        //获取收藏的id，获取收藏列表里面的第一条数据
        val requestCollectListSync = request.requestCollectListSync()
        currentCoroutineContext().ensureActive()
        if (requestCollectListSync.id != 0L) {
            val requestCollectResListSync = request.requestCollectResListSync(requestCollectListSync.id)
            currentCoroutineContext().ensureActive()
            if (requestCollectResListSync.items.isNotEmpty()) {
                //播放获取到的第一条音频
                val albumItemBean = requestCollectResListSync.items.first()
                // The favourites play as a new series session whose topic takes the first item's
                // channel name and id, with an empty first field.
                dataCache.currentModel = RemoteControlPlayModel.SeriesModel(keyValue)
                (dataCache.currentModel as RemoteControlPlayModel.SeriesModel).currentBtnTopic =
                    BtnTopicBean(
                        "",
                        albumItemBean.channel_name,
                        albumItemBean.channel_id.toString()
                    )
                (dataCache.currentModel as RemoteControlPlayModel.SeriesModel).switchTopicModel =
                    SwitchTopicModel(null)
                // Passes the list's `playRecord`, unlike the task path, which passes null.
                uiChange.startAudioPlayActivity(
                    requestCollectResListSync.items,
                    requestCollectResListSync.playRecord
                )
            } else {
                // With an error, the error is spoken and the playlist detail screen opens for that
                // list. Without one, the no-favourite prompt is spoken and no screen opens.
                if (requestCollectResListSync.errorMsg.isNotEmpty()){
                    TTSEngine.getInstance(AApplication.context).ttsTextSync(requestCollectResListSync.errorMsg)
                    currentCoroutineContext().ensureActive()
                    uiChange.startPlayListDetailActivity(requestCollectListSync.id)
                }else {
                    TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.NO_FAVORITE_RESOURCE.id)
                    currentCoroutineContext().ensureActive()
                }
            }
        } else {
            TTSEngine.getInstance(AApplication.context).ttsTextSync(requestCollectListSync.errorMsg)
            currentCoroutineContext().ensureActive()
        }
    }

    /**
     * Ends the session in a fixed order: drop the pending countdown, reset it, and post the
     * power-off event through `postDelay` with 1L. Only then is the end prompt spoken and the
     * player released.
     */
    suspend fun countdownCancel() {
        uiChange.remove(countdownCancelRunnable)
        dataCache.countdownCancel.reset()
        EventBus.getDefault().postDelay(RemoteControlPowerOffEvent(true), 1L)

        if (dataCache.currentModel is RemoteControlPlayModel.SeriesModel) {
            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.END_PLAY.id)
            currentCoroutineContext().ensureActive()
            player.release()
            currentCoroutineContext().ensureActive()
            dataCache.currentModel = null
        } else if (dataCache.currentModel is RemoteControlPlayModel.TaskModel) {
            val model = dataCache.currentModel as RemoteControlPlayModel.TaskModel
            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.END_TASK.id)
            currentCoroutineContext().ensureActive()
            val currentTask = model.currentTask
            val taskInfo = currentTask?.taskInfo
            // A listening-practice task keeps the player. Every other branch releases it, and all
            // three branches clear the model.
            if (currentTask != null && taskInfo != null && taskInfo.isListenPractice()) {
                //听力练习不释放播放器
            } else {
                player.release()
            }
            dataCache.currentModel = null
        } else if (dataCache.currentModel == null) {
            TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.END.id)
            currentCoroutineContext().ensureActive()
            player.release()
            dataCache.currentModel = null
        }
    }

    fun containsEnglishLetter(s: String): Boolean {
        // Matches ASCII letters only, so "é" or a full-width letter does not count and the id is
        // accepted.
        return Regex("[A-Za-z]").containsMatchIn(s)
    }

    suspend fun btnSwitchKid() {
        TTSEngine.getInstance(AApplication.context).ttsTextSync("开始切换孩子")
        val requestAllKidsSync = request.requestAllKidsSync()
        // No new child or an empty list ends the action, speaking the error only when the request
        // returned one.
        if (requestAllKidsSync.newStu == null || requestAllKidsSync.sortedByDescending.isEmpty()) {
            if (requestAllKidsSync.errorMsg.isNotEmpty()) {
                TTSEngine.getInstance(AApplication.context).ttsTextSync(requestAllKidsSync.errorMsg)
                currentCoroutineContext().ensureActive()
            }
        } else if (StudyTaskShared.getCurrentStudyTaskChildId() == requestAllKidsSync.newStu.id) {
            TTSEngine.getInstance(AApplication.context).ttsTextSync("切换孩子失败，无其他孩子")
            currentCoroutineContext().ensureActive()
        } else {
            // The new child id is saved before the success prompt and the
            // ChangeSelectStudentEvent. Later task requests read this id through
            // `getCurrentStudyTaskChildId`.
            StudyTaskShared.setCurrentStudyTaskChildId(requestAllKidsSync.newStu.id)
            TTSEngine.getInstance(AApplication.context).ttsTextSync("切换孩子成功，当前孩子为 ${requestAllKidsSync.newStu.content}")
            currentCoroutineContext().ensureActive()

            EventBus.getDefault().postDelay(
                ChangeSelectStudentEvent(
                    false,
                    requestAllKidsSync.sortedByDescending,
                    requestAllKidsSync.newStu,
                    false
                )
            )
        }
    }

    suspend fun btnPlayTopic(uid: Long, keyValue: RemoteControlKeyValueInterface) {
        return
    }

    suspend fun btnPlayTopicLongPress(uid: Long, keyValue: RemoteControlKeyValueInterface) {
        return
    }

    suspend fun ok(keyValue: RemoteControlKeyValueInterface) {
    }

    suspend fun prev(keyValue: RemoteControlKeyValueInterface) {
    }

    suspend fun next(keyValue: RemoteControlKeyValueInterface) {
    }
    //endregion
}
