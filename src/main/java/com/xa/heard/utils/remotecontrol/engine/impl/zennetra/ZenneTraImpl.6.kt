package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.AApplication
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.SwitchTopicModel
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.remotecontrol.engine.TopicDetailResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.supervisorScope

class ZenneTraImpl(
    override val player: RemoteControlPlayer,
    private val scope: CoroutineScope
) : RemoteControlInterface {


    /**
     * Key 136 takes the news path; every other key code goes to the generic handler.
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

    /**
     * Speaks a channel intro, picks the student's current topic for this key, fetches its detail
     * and starts playback, speaking an error or empty-resource notice when there is nothing to
     * play.
     */
    private suspend fun btnPlayOther(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        // supervisorScope keeps a failing detail request from cancelling this scope's siblings;
        // the failure surfaces at await instead.
        supervisorScope {
            // Playback stops first so the prompts below are not spoken over the previous audio.
            player.stop()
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
            // Each blocking speech call is followed by ensureActive so a new key press that
            // cancels this job stops the sequence before the next prompt or request.
            ensureActive()

            val currentStudentBtnTopics = RemoteControlCache.getStudentBtnTopics(remoteControlKeyValueInterface.keyCode.toString(), remoteControlKeyValueInterface.printing)
            val btnTopicBean: BtnTopicBean?
            if(currentStudentBtnTopics.isNotEmpty()){
                val current = RemoteControlCache.getCurrentStudentBtnTopic(remoteControlKeyValueInterface.keyCode.toString(), remoteControlKeyValueInterface.printing)
                val finded = currentStudentBtnTopics.firstOrNull { it.topicId == current?.topicId }
                // When the cached current topic is missing or no longer in the student's list, the
                // first listed topic is used instead.
                if(finded == null){
                    btnTopicBean = currentStudentBtnTopics.first()
                }else{
                    // Keep the cached current topic when it is still in the list
                    btnTopicBean = current ?: finded
                }
                // The detail request starts before the two prompts are spoken, so the network call
                // overlaps the speech; a topicId that is not a number skips the request and falls
                // through to the "未知错误" branch.
                btnTopicBean.topicId.toLongOrNull()?.let {async { requestTopicDetailAsync(this@ZenneTraImpl, it) } }?.let { requestCurrentTopic->
                    // 提示：即将播放
                    TTSEngine.getInstance(AApplication.context).ttsTextSync(RemoteControlTipsAudioId.START_PLAY.id)
                    ensureActive()
                    // 播放名字
                    TTSEngine.getInstance(AApplication.context).ttsTextSync(btnTopicBean.tipsAudioOrName)
                    ensureActive()

                    // await comes only after both prompts, so playback never starts until the user
                    // has heard which topic was chosen.
                    var remoteControlPlayModel : TopicDetailResult = requestCurrentTopic.await()
                    ensureActive()
                    // Only a non-empty audio that differs from the cached one is written back, so
                    // an empty response never clears the cached tipsNameAudio and an unchanged one
                    // causes no cache write.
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
                // The key codes match the intro prompts above, so each channel gets its own hint
                // to add topics.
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
                // No topics are configured for this key, so nothing can be current.
                dataCache.currentModel = null
            }
        }
    }

    private fun playOther(
        remoteControlPlayModel: TopicDetailResult,
        zenneTraImpl: ZenneTraImpl,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface,
        btnTopicBean: BtnTopicBean
    ) {
        // Callers only reach this when items is non-empty, so first() does not throw here.
        val firstTopicItem = remoteControlPlayModel.items.first()
        // 缓存该条目数据。
        val currentBtmTopic = BtnTopicBean(remoteControlPlayModel.allClassifyName, firstTopicItem.channel_name, firstTopicItem.channel_id.toString(), remoteControlPlayModel.tipsNameAudio)
        // The model is built with SwitchTopicModel(null) and then its switch model is replaced
        // with a default one right after, so the stored model always ends with SwitchTopicModel().
        zenneTraImpl.dataCache.currentModel = RemoteControlPlayModel.SeriesModel(
            remoteControlKeyValueInterface,
            btnTopicBean,
            SwitchTopicModel(null)
        )
        (zenneTraImpl.dataCache.currentModel as RemoteControlPlayModel.SeriesModel).let {
            it.currentBtnTopic = currentBtmTopic;
            it.switchTopicModel = SwitchTopicModel()
        }
        zenneTraImpl.uiChange.startAudioPlayActivity(remoteControlPlayModel.items, remoteControlPlayModel.playRecord)
    }
}
