package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.blankj.utilcode.util.ActivityUtils
import com.xa.heard.AApplication
import com.xa.heard.activity.MainActivity
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlRequest
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.SwitchTopicModel
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.shared.task.StudyTaskShared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class ZenneTraImpl(
    val player: RemoteControlPlayer,
    val request: RemoteControlRequest,
    val scope: CoroutineScope
) : RemoteControlInterface {
    //播放下一个
    override fun handleRemoteControlNoNextEvent(event: RemoteControlEvent.RemoteControlPlayerNoNextEvent) {
        scope.launch(Dispatchers.IO) {
            when (val model = dataCache.currentModel) {
                is RemoteControlPlayModel.SeriesModel -> {
                    // For paid songs in a series, a tip is spoken first. The code then falls
                    // through to the topic-advance logic below.
                    if (event.song.needMoney()) {
                        //播放tips提示
                        TTSEngine.getInstance(AApplication.context)
                            .ttsTextSync(RemoteControlTipsAudioId.TEST_HEARD.id)
                        // Each synchronous network or TTS call is followed by ensureActive. If the
                        // scope is cancelled during a long call, no player or UI state is changed
                        // afterwards.
                        ensureActive()
                    }
                }

                is RemoteControlPlayModel.TaskModel -> {
                    val task = model.currentTask ?: return@launch
                    // Activity and listening-practice tasks do not auto-advance when the list runs
                    // out.
                    if (task.taskInfo.isActivity || task.taskInfo.isListenPractice) {
                        return@launch
                    }
                    val topicId = event.song.channelId
                    // The playback record for the finished channel is dropped so that the
                    // refreshed task data and any replay start from the beginning.
                    PlayRecords.remove(topicId)
                    val result = request.requestTaskInfoSync(
                        topicId,
                        StudyTaskShared.currentStudyTaskChildId
                    )
                    ensureActive()
                    val taskItem = result.item ?: return@launch
                    // Any one of these signals means today's task is done: the day flags, finish
                    // reaching total, finishCount reaching resCount, or no resource ids.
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
                    // The empty-resIds case already returned above, so this branch is not reached
                    // with the shown checks. It is kept as a guard before the resource request.
                    if (taskItem.taskInfo.resIds.isEmpty()) {
                        uiChange.startTaskFinishActivity()
                        dataCache.currentModel = null
                        return@launch
                    }
                    val resultRes = request.requestTaskResListSync(
                        taskItem.taskInfo.resIds,
                        taskItem.taskInfo.id,
                        StudyTaskShared.currentStudyTaskChildId
                    )
                    ensureActive()
                    // With no items, any error message is spoken and the session ends. When items
                    // do arrive, an error message is still spoken first and then playback
                    // continues.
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
            // Only the SeriesModel branch falls through to here, because the TaskModel and other
            // branches all return. The cast relies on that.
            val model = dataCache.currentModel as RemoteControlPlayModel.SeriesModel
            val topicId = event.song.channelId
            PlayRecords.remove(topicId)
            // News and favorites are single-list sources with no next topic, so reaching their end
            // finishes the session and clears the remembered position.
            if (
                model.currentPrinting is ZenneTraKeyValue.NewsKeyValue ||
                model.currentPrinting is ZenneTraKeyValue.FavoriteKeyValue
            ) {
                //收藏&新闻，直接结束
                RemoteControlCache.removeCurrentStudentBtnTopic(
                    model.currentPrinting.keyCode.toString(),
                    model.currentPrinting.printing
                )
                // The player is released and the model cleared before the activities are closed
                // and the completion message is spoken. This ensures playback does not resume
                // behind the spoken message.
                player.release()
                dataCache.currentModel = null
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
            // If the current channel is not in the button's topic list, playback restarts from the
            // first topic. If the current channel is the last one, the button's progress is
            // cleared and playback stops.
            var index = topics.indexOfFirst { it.topicId == topicId }
            if (index < 0) {
                index = 0
            } else {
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
            // Topic ids are stored as strings. An id that does not parse as a Long ends the
            // session with a generic spoken error instead of issuing a request.
            val cid = topic.topicId.toLongOrNull()
            if (cid == null) {
                dataCache.currentModel = null
                TTSEngine.getInstance(AApplication.context)
                    .ttsTextSync("未知错误", true, true)
                ensureActive()
                return@launch
            }
            // The chosen topic is saved as the button's current position before playback starts. A
            // later press then resumes from this topic even if the detail request fails.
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
                .ttsTextSync(topic.tipsAudioOrName)
            ensureActive()

            //播放频道内容
            val result = request.requestTopicDetailSync(cid)
            ensureActive()
            // This replaces the current model with a copy whose switch state is cleared before the
            // detail result is inspected. The error paths below then null it out.
            dataCache.currentModel = model.copy(
                currentPrinting = model.currentPrinting,
                switchTopicModel = SwitchTopicModel(null)
            )

            // The refreshed tips audio is written back only when the server sends a non-empty
            // value that differs from the cached one, which avoids a cache write on every switch.
            if (result.tipsNameAudio.isNotEmpty() && topic.tipsAudioOrName != result.tipsNameAudio) {
                topic.tipsNameAudio = result.tipsNameAudio
                RemoteControlCache.putStudentBtnTopic(
                    model.currentPrinting.keyCode.toString(),
                    model.currentPrinting.printing,
                    topic
                )
            }
            //播放
            if (result.items.isNotEmpty()) {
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
                // An empty errorMsg means the server returned no content without giving a reason,
                // so a generic "no resources" message is spoken instead.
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
