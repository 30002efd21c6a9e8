package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.AApplication
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.remotecontrol.engine.NewsYearsByHomeResResult
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayModel
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlRequest
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.SwitchTopicModel
import com.xa.heard.utils.remotecontrol.engine.TTSEngine

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class ZenneTraImpl : RemoteControlInterface {

    override val request: RemoteControlRequest = ZenneTraRequest()

    override val player: RemoteControlPlayer = ZenneTraPlayer()


    /**
     * 播放新闻
     */
    private suspend fun btnPlayNews(
        uid: Long,
        remoteControlKeyValueInterface: RemoteControlKeyValueInterface
    ) {
        // Stops current audio first so the fetch prompt is not mixed with earlier playback.
        player.stop()
        TTSEngine.getInstance(AApplication.context)
            .ttsTextSync(RemoteControlTipsAudioId.FETCH_NEWS_START.id)
        // Each blocking TTS or network step is followed by a cancellation check, so a newer button
        // press cancelling this coroutine stops the flow before the next prompt or playback
        // starts.
        coroutineContext.ensureActive()
        val newsYearsByHomeResResult =
            request.requestNewsYearsByHomeSync()

        coroutineContext.ensureActive()

        // An empty result clears the current model so later key handling sees nothing playing,
        // then speaks either the server message or the fallback prompt and returns.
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

        // With items present, playback proceeds whether or not errorMsg is set; the message is
        // only spoken first, so stale items still play after the warning.
        if (newsYearsByHomeResResult.errorMsg.isEmpty()) {
            playNews(newsYearsByHomeResResult, this, remoteControlKeyValueInterface)
        } else {
            // "今天新闻未更新" gets the fixed updating tip instead of reading the raw message aloud.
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
        private fun playNews(
            newsYearsByHomeResResult: NewsYearsByHomeResResult,
            it: ZenneTraImpl,
            remoteControlKeyValueInterface: RemoteControlKeyValueInterface
        ) {
            // Callers reach this only after checking items is non-empty; first() would throw on an
            // empty list.
            val itemsBean = newsYearsByHomeResResult.items.first()
            val bean = BtnTopicBean(
                D1 = itemsBean.channel_name,
                D2 = itemsBean.channel_id.toString()
            )
            // The model is set before the player screen starts, so key presses arriving there find
            // the news channel as the current topic.
            it.dataCache.currentModel =
                RemoteControlPlayModel.SeriesModel(
                    remoteControlKeyValueInterface,
                    bean,
                    SwitchTopicModel(null)
                )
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


}
