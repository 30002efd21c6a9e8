/*
 * Fetches a topic's detail and its resource list concurrently and builds a TopicDetailResult from
 * them. When both responses report ret, the detail's pricing sets the purchased flag. The list's
 * needRefresh value then either publishes schedules or saves the list. Items are then read back
 * from the database, tagged with the channel, and filtered.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.eventbus.RefreshSchedule
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.shared.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import org.greenrobot.eventbus.EventBus

/**
 * 并行请求 [RemoteControlRequest.requestTopicDetailSuspend] 与
 * [RemoteControlRequest.requestTopicResListSuspend]，并组装 [TopicDetailResult]。
 */
internal suspend fun CoroutineScope.requestTopicDetailSync(
    channelId: Long,
    request: RemoteControlRequest,
): TopicDetailResult {
    // Both requests start before either await, so they run in parallel.
    val detailDeferred = async { request.requestTopicDetailSuspend(channelId) }
    val resListDeferred = async { request.requestTopicResListSuspend(channelId) }
    val detailBean = detailDeferred.await()
    // Throws if the scope was cancelled while waiting, before any of the side effects below run.
    coroutineContext.ensureActive()
    val resListBean = resListDeferred.await()
    coroutineContext.ensureActive()
    return if (detailBean != null && detailBean.ret && resListBean?.ret == true) {
        val details = detailBean.data
        // Because && binds tighter than ||, an item counts as purchased if it is free, or if it is
        // VIP-free and the user is a VIP.
        if (details.price == 0.0
            || details.free_for_vip == 0 && User.vip()
            || details.pay_mode == "vipFree" && User.vip()
        ) {
            details.purchased = 1
        }
        val resBean = resListBean.data
        // With needRefresh 0, the server schedules go to the detail screen and a RefreshSchedule
        // event is posted, but the database copy is not rewritten.
        if (resBean?.needRefresh == 0) {
            NewSeriseDetailActivity.schedules = resListBean.schedules
            EventBus.getDefault().post(RefreshSchedule())
        }
        if (resBean != null && resBean.needRefresh == 1) {
            resBean.saveDataToDB(channelId)
        }
        // The list is read back even when nothing was saved, so needRefresh 0 shows the previously
        // stored items.
        val source = ResBean.getDataFromDB(channelId)
        val schedules = source?.items ?: mutableListOf()
        schedules.forEach {
            it.channelId = channelId.toString()
            it.channel_id = channelId
            it.purchased = details.purchased
        }
        val models: MutableList<ResBean.ItemsBean> = schedules
            .filter { row -> !row.needMoney() }
            .toMutableList()
        val record = PlayRecords.getDataFromDB(channelId.toString())
        // 有条目被过滤时，补回第一个未购买且 free_flag 非 0 的条目
        if (models.size < schedules.size) {
            // Every item carries details.purchased, so when that is 1 no item matches, and models
            // keep only the unfiltered rows.
            schedules
                .firstOrNull { it.purchased != 1 && it.free_flag != 0 }
                ?.let { models.add(it) }
        }
        if (schedules.isEmpty()) {
            TopicDetailResult(
                "",
                "",
                emptyList(),
                null,
                "暂无资源",
            )
        } else {
            TopicDetailResult(
                details.allClassifyName ?: "",
                details.promptPath ?: "",
                models,
                record,
                "",
            )
        }
    } else {
        TopicDetailResult(
            "",
            "",
            emptyList(),
            null,
            "获取按键资源失败",
        )
    }
}
