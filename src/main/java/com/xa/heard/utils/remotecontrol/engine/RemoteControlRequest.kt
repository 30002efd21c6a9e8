/*
 * Turns remote-control actions into data for playback: key-button searches, switching the current
 * child, finding or creating the remote favorites group, listing and adding favorites, choosing
 * the latest news episode, and loading study task details and resources. Each action has a private
 * method that sends a callback request through Request.request or requestBackOver. A public
 * Suspend wrapper turns that callback into a suspending call with suspendCancellableCoroutine. A
 * Sync method chains those calls, checks with ensureActive after each one, and reduces the replies
 * to a result object whose errorMsg is empty on success. Several paths store a reply in the local
 * cache when needRefresh is 1 and then read the lists back from that cache.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.content.Context
import android.text.TextUtils

import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.eventbus.RefreshSchedule
import com.xa.heard.extension.requestBackOver
import com.xa.heard.model.bean.IdCollectBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseBean
import com.xa.heard.model.bean.SeriseTypeBean
import com.xa.heard.model.network.ChannelResData
import com.xa.heard.model.network.ChannelResResponse
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.HomeResNewResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.remotecontrol.response.BtnSearchHttpResponse
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.utils.rxjava.response.CollectListResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.SearchResInfoResponse
import com.xa.heard.utils.rxjava.response.StuSearchTaskInfoResponse
import com.xa.heard.utils.rxjava.response.channel.CreateCollectGroupResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import com.xa.heard.model.network.ChannelItem
import java.util.Calendar

/**
 * The context passed in is used only to get the RemoteControlServerTTS instance; no other method
 * here needs it, and the class keeps no other state between calls.
 */
class RemoteControlRequest(private val context: Context) {
    /**按键搜索*/
    suspend fun requestBtnSearchToJumpSync(btnType: String): BtnSearchToJumpResult {
        // A cancelled caller is stopped by ensureActive right after the suspension, so no failure
        // result is built for a coroutine that is already gone.
        val responseData =  requestBtnSearchToJumpSuspend(btnType)
        currentCoroutineContext().ensureActive()
        // A null reply or ret == false ends the flow with empty items and no play record, so the
        // caller gets a message instead of an exception.
        if (responseData == null || !responseData.ret) {
            return BtnSearchToJumpResult(
                allClassifyName = "",
                tipsNameAudio = "",
                items = emptyList(),
                playRecord = null,
                errorMsg = "获取按键资源失败"
            )
        }

        // Only the first data entry is used; an empty data list gives a null channelId and the
        // same failure result as a failed request.
        val firstItem = responseData.data.firstOrNull()
        val channelId = firstItem?.channelId
        if (channelId == null) {
            return BtnSearchToJumpResult(
                allClassifyName = "",
                tipsNameAudio = "",
                errorMsg = "获取按键资源失败",
                items = emptyList(),
                playRecord = null,
            )
        }

        // 获取专题详情
        val serise = requestTopicDetailSync(channelId)
        currentCoroutineContext().ensureActive()

        // Copies the topic detail result field by field; a null allClassifyName becomes an empty
        // string.
        return BtnSearchToJumpResult(
            allClassifyName = serise.allClassifyName ?: "",
            tipsNameAudio = serise.tipsNameAudio,
            items = serise.items,
            playRecord = serise.playRecord,
            errorMsg = serise.errorMsg
        )
    }

    suspend fun requestBtnSearchToJumpSuspend(btnType: String): BtnSearchHttpResponse? {
        // The continuation resumes with whatever the callback delivers, including null when the
        // request reports failure.
        return suspendCancellableCoroutine { continuation ->
            requestBtnSearchToJump(btnType) {
                continuation.resume(it)
            }
        }
    }

    /**
     * Sends the key type with empty classId and date, so the search depends only on typeId.
     */
    private fun requestBtnSearchToJump(typeId: String, onResponse: (BtnSearchHttpResponse?) -> Unit) {
        HttpUtil.res().btnSearch(classId = "", typeId, date = "").requestBackOver(
            "获取按键资源",
            {
                // The failure lambda gets a Boolean; only when it is false is the caller resumed
                // with null.
                if (!it) onResponse(null)
            },
            {
                onResponse(it)
            }
        )
    }

    /**获取专题详情*/
    suspend fun requestTopicDetailSync(channelId: Long): TopicDetailResult {
        // coroutineScope gives the two-argument overload a scope tied to the caller, so its child
        // work is cancelled along with the caller; this request object is passed so the overload
        // can make further requests.
        return coroutineScope {
            requestTopicDetailSync(channelId, this@RemoteControlRequest)
        }
    }

    /**
     * Resumes with the raw ResultBean; checking ret is left to the caller.
     */
    suspend fun requestTopicDetailSuspend(channelId: Long): ResultBean<SeriseBean> {
        return suspendCancellableCoroutine {
            requestTopicDetail(channelId) { resData ->
                it.resume(resData)
            }
        }
    }

    /**
     * The organisation id from User goes with the series id, so the details are fetched for the
     * current organisation.
     */
    private fun requestTopicDetail(id: Long, onResponse: (ResultBean<SeriseBean>) -> Unit) {
        Request.request(HttpUtil.resource().getResSeriseDetail(id, User.orgId()), "") { onResponse(it) }
    }

    /**获取某一个专题下的资源列表*/
    suspend fun requestTopicResListSuspend(channelId: Long): ResultBean<ResBean>? {
        return suspendCancellableCoroutine {
            requestTopicResList(channelId) { resData ->
                it.resume(resData)
            }
        }
    }

    /**
     * A cached ResBean for this id supplies timestampLast, so the server can send only what
     * changed; with no cache "0" is sent. start 0 and limit 100000 ask for the whole list in one
     * page.
     */
    private fun requestTopicResList(id: Long, onResponse: (ResultBean<ResBean>) -> Unit) {
        val itemData = ResBean.getDataFromDB(id)
        Request.request(
            HttpUtil.res()
                .getResV2(itemData?.timestampLast ?: "0", User.uid(), classify = "", topic_name = "", res_name = "", id, start = 0, limit = 100000, sort = 0),
            "获取系列资源"
        ) { onResponse(it) }
    }

    //-------------------------切换孩子--------------------------

    suspend fun requestAllKidsSync(): AllKidsResult{
        // The child list comes from searchChildrenList filtered by the user's organisation id.
        val response = requestAllKidsSuspend()
        coroutineContext.ensureActive()
        if (response == null || !response.ret) {
            return AllKidsResult(emptyList(), null, "切换孩子失败")
        }

        // Sorting by id from high to low makes the order of rotation stable between calls,
        // whatever order the server returns.
        val allKids = response.data.sortedByDescending { it.id }
        // indexOfFirst gives -1 when the current child id is missing, so nextIndex becomes 0 and
        // the first child is picked.
        val currentChildIndex = allKids.indexOfFirst { StudyTaskShared.getCurrentStudyTaskChildId() == it.id }
        // Steps to the next child and wraps to the start. With ids [9, 7, 3]: current 7 is at
        // index 1, so id 3 is next; current 3 is at index 2, and 3 is not below the size, so it
        // wraps to id 9. An empty list gives index 0, and getOrNull returns null.
        val nextIndex = if (currentChildIndex + 1 < allKids.size) currentChildIndex + 1 else 0

        return AllKidsResult(allKids, allKids.getOrNull(nextIndex), "")
    }

    suspend fun requestAllKidsSuspend(): SearchChildDataResponse? {
        return suspendCancellableCoroutine {
            requestAllKids { resData ->
                it.resume(resData)
            }
        }
    }

    private fun requestAllKids(onResponse: (SearchChildDataResponse?) -> Unit) {
        Request.request(HttpUtil.user().searchChildrenList("5", null, User.orgId().toString()), "获取学生列表") { onResponse(it) }
    }

    //-------------------------收藏列表--------------------------
    suspend fun requestCollectListSync() :RemoteControlGetCollectResult{
        // The id in the result is 0 whenever errorMsg is set, so callers must check errorMsg
        // before using the id.
        val response = requestCollectListSuspend()
        coroutineContext.ensureActive()
        if (response == null || !response.ret) {
            return RemoteControlGetCollectResult(errorMsg = "获取收藏列表失败", id = 0L)
        }
        // Looks for the group by the same fixed name that requestCreateCollect creates and
        // requestCollectRes writes to, so repeated calls reuse one group.
        val collectGroup = response.data.groupList?.find { it.group_name == "遥控器收藏" }
        if (collectGroup != null) {
            return RemoteControlGetCollectResult(errorMsg = "", id = collectGroup.group_id)
        }

        // Runs only when no group of that name exists; the new group's id from the create reply is
        // returned.
        val createCollectResponse = requestCreateCollectSuspend()
        coroutineContext.ensureActive()
        if (createCollectResponse == null || !createCollectResponse.ret) {
            return RemoteControlGetCollectResult(errorMsg = "获取收藏列表失败", id = 0L)
        }

        return RemoteControlGetCollectResult(errorMsg = "", id = createCollectResponse.data.id)
    }

    suspend fun requestCollectListSuspend(): ResultBean<CollGroupList>? {
        return suspendCancellableCoroutine {
            requestCollectList { responseData ->
                it.resume(responseData)
            }
        }
    }

    private fun requestCollectList(onResponse: (ResultBean<CollGroupList>) -> Unit) {
        Request.request(HttpUtil.res().collectGroupList(), "获取收藏分组列表") { onResponse(it) }
    }

    /**创建收藏*/
    suspend fun requestCreateCollectSuspend(): CreateCollectGroupResponse? {
        return suspendCancellableCoroutine { continuation ->
            requestCreateCollect { createResponse ->
                continuation.resume(createResponse)
            }
        }
    }

    private fun requestCreateCollect(onResponse: (CreateCollectGroupResponse?) -> Unit) {
        Request.request(HttpUtil.res().collectGroupSave(group_name = "遥控器收藏", data_id = "", group_descr = ""), "创建收藏分组") { onResponse(it) }
    }

    //-------------------------收藏列表--------------------------

    //-------------------------收藏资源列表--------------------------
    suspend fun requestCollectResListSync(groupId: Long): RemoteControlGetCollectResResult{
        // collectResData is read before the request; the list built below comes from the second
        // cache read.
        val collectResData = CollectListResponse.getDataFromDB(groupId)
        // The request sends the cached timestampLast, so the reply may hold only changes and may
        // carry needRefresh.
        val collectResResponse = requestCollectResListSuspend(groupId)
        coroutineContext.ensureActive()
        if (collectResResponse == null || !collectResResponse.ret) {
            return RemoteControlGetCollectResResult(errorMsg = RemoteControlTipsAudioId.GET_COLLECT_RES_FAILED.id)
        }

        // Only when needRefresh is 1 does the reply replace the cached group; otherwise the cache
        // is kept as it is.
        if (collectResResponse.data?.needRefresh == 1) {
            collectResResponse.saveDataToDB(groupId)
        }

        // Reading back from the cache means the items come from stored data whether or not the
        // reply carried a full list; a missing cache gives an empty list.
        val freshCollectResData = CollectListResponse.getDataFromDB(groupId)
        val originItems = freshCollectResData?.data?.items ?: ArrayList()
        // Newest favorites come first, by collect id from high to low.
        val items =
            collectResToResBean(groupId, originItems.sortedByDescending { it.id })

        // 说明没有归属资源只能播放免费资源
        val finalRelativeItems = items.toMutableList().filterNot { it.needMoney() }.toMutableList()
        // The play record is looked up by the group id as a string, which matches the channelId
        // set in collectResToResBean.
        val collectRecord = PlayRecords.getDataFromDB(groupId.toString())

        //说明有付费资源
        if (finalRelativeItems.size < items.size) {
            // When paid items were filtered out, the first item with purchased != 1 and free_flag
            // != 0 is added back at the end. For A free, B paid, C paid the list becomes [A, B].
            val firstUnPurchasedItem = items.find { it.purchased != 1 && it.free_flag != 0 }
            if (firstUnPurchasedItem != null) {
                finalRelativeItems += firstUnPurchasedItem
            }
        }


        // An empty collection returns a tips id; the non-empty branch passes an empty message
        // along with the items.
        return if (items.isEmpty()) RemoteControlGetCollectResResult(
            items = emptyList(),
            errorMsg = RemoteControlTipsAudioId.NO_HAVE_COLLECT_SOURCE.id
        ) else RemoteControlGetCollectResResult(
            items = finalRelativeItems,
            errorMsg = "",
            playRecord = collectRecord
        )
    }

    /**
     * Builds one ResBean.ItemsBean per favorite entry, in input order. The group id is written
     * both as channelId (string) and group_id, from is "S" and collState is 1. collectId keeps the
     * favorite's own id. A missing data_content gives an empty res_id and name, duration 0 and
     * null descr, url and poster.
     */
    fun collectResToResBean(groupId: Long, source: List<CollectListResponse.DataBean.ItemsBean>): List<ResBean.ItemsBean> {
        val newItems: MutableList<ResBean.ItemsBean> = ArrayList()
        for (collectRes in source) {
            val resInfo: ResBean.ItemsBean = ResBean.ItemsBean()
            val res: CollectListResponse.DataBean.ItemsBean.DataContentBean? =
                collectRes.data_content
            resInfo.channelId = groupId.toString()
            resInfo.res_id = res?.res_id ?: ""
            resInfo.name = res?.name ?: ""
            resInfo.from = "S"
            resInfo.descr = res?.descr
            resInfo.url = res?.url
            resInfo.collState = 1
            resInfo.duration = res?.duration ?: 0
            resInfo.poster = res?.poster
            resInfo.group_id = groupId
            resInfo.collectId = collectRes.id.toString()
            newItems.add(resInfo)
        }
        return newItems
    }


    /**
     * Resumes with the nullable CollectListResponse; checking ret and caching happen in
     * requestCollectResListSync.
     */
    suspend fun requestCollectResListSuspend(groupId: Long): CollectListResponse? {
        return suspendCancellableCoroutine { continuation ->
            requestCollectResList(groupId) { response ->
                continuation.resume(response)
            }
        }
    }

    private fun requestCollectResList(groupId: Long, onResponse: (CollectListResponse?) -> Unit) {
        // The cached timestampLast (or "0" with no cache) makes the request incremental; limit
        // 1000 caps one page.
        val dataFromDB = CollectListResponse.getDataFromDB(groupId)
        Request.request(
            HttpUtil.res()
                .collectList(timestampLast = dataFromDB?.data?.timestampLast?.toString() ?:"0", group_id = groupId, start = 0, limit = 1000),
            ""
        ) { onResponse(it) }
    }
    //-------------------------收藏资源列表--------------------------

    //-------------------------收藏到分组--------------------------
    suspend fun requestCollectResSync(groupId: Long, song: Song): RemoteControlCollectResResult {
        // Does not check for cancellation; a success returns "true" as the first field and an
        // empty message, and a null or failed reply returns an empty first field and a message.
        val responseData = requestCollectResSuspend(groupId, song)
        return if (responseData != null && responseData.ret) {
            RemoteControlCollectResResult("true", "")
        } else {
            RemoteControlCollectResResult("", "收藏资源失败")
        }
    }

    suspend fun requestCollectResSuspend(groupId: Long, song: Song): ResultBean<IdCollectBean>? {
        return suspendCancellableCoroutine { continuation ->
            requestCollectRes(groupId, song) { responseData ->
                continuation.resume(responseData)
            }
        }
    }

    /**
     * Saves the song as a resource favorite (collType "R"), using its id, title and file_poster,
     * under the given group id and the fixed remote group name.
     */
    private fun requestCollectRes(groupId: Long, playingSong: Song, onResponse: (ResultBean<IdCollectBean>) -> Unit) {
        Request.request(
            HttpUtil.res()
                .collectSave(
                    collType = "R",
                    dataId = playingSong.id.toString(),
                    dataName = playingSong.title,
                    dataPoster = playingSong.file_poster,
                    groupId = groupId,
                    groupName = "遥控器收藏"
                ),
            "收藏资源"
        ) { onResponse(it) }
    }
    //-------------------------收藏到分组--------------------------

    //-------------------------新闻年份--------------------------
    suspend fun requestNewsYearsByHomeSync(): NewsYearsByHomeResResult{
        // Steps: home data, then the news module's classify name, then the year list for that
        // classify, then the newest month channel, then its resource list. Any failed step returns
        // the same news failure message.
        val response = requestNewsYearsByHomeSuspend()
        coroutineContext.ensureActive()
        if (response == null || !response.ret) {
            return NewsYearsByHomeResResult(errorMsg = "获取新闻失败")
        }

        // The home reply is cached only when needRefresh is 1; the module lookup below always
        // reads the cache.
        if (response.data.needRefresh == 1) {
            response.data.saveDataToDB()
        }

        val homeCacheBean = HomeDataBean.getDataFromDB()
        var classifyName = ""
        try {
            // The news module is found either by its fixed module id or by a name containing the
            // news text. Its first item's data is parsed as JSON, and the "classify" field is
            // read. A missing module, bad JSON or missing field throws, is caught, and leaves
            // classifyName empty.
            val newsData = homeCacheBean?.modules?.find { module -> module.module_id == 368506872073940992L || module.name.contains("新闻早餐") }?.items?.firstOrNull()?.data ?: ""
            val dataJsonObj = JSONObject(newsData)
            classifyName = dataJsonObj.getString("classify")
        }catch (e: Exception) {}

        if(classifyName.isEmpty()) {
            return NewsYearsByHomeResResult(errorMsg = "获取新闻失败")
        }

        // Fetches the series types under that classify name; each type is expected to be a year.
        val classifySuspend = requestNewsYearsByClassifyGetSuspend(classifyName)
        coroutineContext.ensureActive()
        if (classifySuspend == null || !classifySuspend.ret) {
            return NewsYearsByHomeResResult(errorMsg = "获取新闻失败")
        }

        // Removes the year character from each classify_name and picks the type with the largest
        // number; names that do not parse count as 0. For "2023年" and "2024年" the 2024 entry wins.
        // An empty or null list gives null.
        val classifyListId = classifySuspend.data?.maxByOrNull { bean -> bean.classify_name.replace("年", "").toIntOrNull() ?: 0 }?.id

        if(classifyListId==null) {
            return NewsYearsByHomeResResult(errorMsg = "获取新闻失败")
        }

        // Requests one page of channels for that year, start 1 and limit 31, incremental through
        // the cached timestampLast for this classify id.
        val classifyResponse = requestNewsYearsByClassifyIdSuspend(classifyId = classifyListId)
        coroutineContext.ensureActive()
        if (classifyResponse!=null && classifyResponse.ret) {

            if(classifyResponse.data?.needRefresh == 1) {
                classifyResponse.data?.saveDataToDB()
            }

            // Picks the channel with the largest timeKey, year*100+month; channels whose names do
            // not match count as 0. No channels means an early failure return.
            val newsItem = classifyResponse.data?.page?.items?.maxByOrNull { bean -> bean.timeKey() } ?:return NewsYearsByHomeResResult(errorMsg = "获取新闻失败")

            // The channel counts as bought when its price is 0.0, or when the user is VIP and the
            // channel is either free for VIP (free_for_vip 0) or in vipFree pay mode. Otherwise
            // purchased keeps the server value.
            if(newsItem.price==0.0 || (newsItem.free_for_vip==0&&User.vip()) || (newsItem.pay_mode == "vipFree"&&User.vip())) {
                newsItem.purchased = 1
            }

            val channelId = newsItem.id
            // The channel id is used as the topic id to load every resource in that month's
            // channel.
            val topicDetailResponse = requestTopicResListSuspend(channelId)
            coroutineContext.ensureActive()
            if(topicDetailResponse!=null && topicDetailResponse.ret) {

                val topicDetailData = topicDetailResponse.data

                // needRefresh 0 means the cache is kept; the reply's schedules are still put into
                // NewSeriseDetailActivity.schedules, and a RefreshSchedule event is posted over
                // EventBus.
                if (topicDetailData != null && topicDetailData.needRefresh == 0) {
                    NewSeriseDetailActivity.schedules = topicDetailResponse.schedules
                    EventBus.getDefault().post(RefreshSchedule())
                }

                // needRefresh 1 replaces the cached resource list for this channel before it is
                // read back below.
                if (topicDetailData != null && topicDetailData.needRefresh == 1) {
                    topicDetailData.saveDataToDB(newsItem.id)
                }

                // Items are taken from the cache, not the reply, so both needRefresh cases end up
                // reading the same store.
                val relativeItemsWithTop = ResBean.getDataFromDB(newsItem.id)?.items
                val relativeItems: MutableList<ResBean.ItemsBean> =
                    relativeItemsWithTop ?: ArrayList()
                // Each item is stamped with the channel id (both string and Long fields) and the
                // channel's purchased flag, so the needMoney filter below sees whether the channel
                // was bought.
                for (item in relativeItems) {
                    item.channelId = channelId.toString()
                    item.channel_id = channelId
                    item.purchased = newsItem.purchased
                }

                // 说明没有归属资源只能播放免费资源
                val finalRelativeItems =
                    relativeItems.toMutableList().filterNot { it.needMoney() }.toMutableList()
                val record = PlayRecords.getDataFromDB(channelId.toString())

                //说明有付费资源
                if (finalRelativeItems.size < relativeItems.size) {
                    // As with favorites, one locked item is added back after the playable ones
                    // when some were filtered out.
                    val firstUnPurchasedItem =
                        relativeItems.find { it.purchased != 1 && it.free_flag != 0 }
                    if (firstUnPurchasedItem != null) {
                        finalRelativeItems += firstUnPurchasedItem
                    }
                }

                // The first playable item's name is checked for today's date, so the list order
                // decides whether the news counts as updated.
                val firstItem = finalRelativeItems.firstOrNull()
                // An empty channel gives a no-resources message. Items that all need payment, with
                // none added back, give an empty message and no items. A first item dated today
                // gives the items with no message. Any other date gives the items plus a notice
                // that past news will play.
                return if (relativeItems.isNullOrEmpty()) {
                    NewsYearsByHomeResResult(errorMsg = "暂无资源")
                }else if (firstItem == null) {
                    NewsYearsByHomeResResult(errorMsg = "")
                }else if(firstItem.name.isToday()) {
                    NewsYearsByHomeResResult(
                        items = finalRelativeItems,
                        errorMsg = ""
                    )
                }else {
                    NewsYearsByHomeResResult(
                        items = finalRelativeItems,
                        errorMsg = "今天新闻未更新，将为您播放往期新闻"
                    )
                }

            }else {
                return NewsYearsByHomeResResult(errorMsg = "获取新闻失败")
            }


        }else{
            return NewsYearsByHomeResResult(errorMsg = "获取新闻失败")
        }
    }

    /**
     * Resumes with the home reply or null; caching is left to requestNewsYearsByHomeSync.
     */
    suspend fun requestNewsYearsByHomeSuspend(): HomeResNewResponse? {
        return suspendCancellableCoroutine { continuation ->
            requestNewsYearsByHome { response ->
                continuation.resume(response)
            }
        }
    }

    private fun requestNewsYearsByHome(onResponse: (HomeResNewResponse?) -> Unit) {
        // The organisation id is read once and used both as a string parameter and in the template
        // check. The template is sent only when orgId is -1 or the user is a family account. The
        // child id is sent only for a family account with a non-zero current child.
        val orgId = User.orgId()
        Request.request(
            HttpUtil.user().homeData(
                HomeDataBean.getDataFromDB()?.timestampLast ?:"0",
                User.uid(),
                "V3.1.4",
                User.areaId(),
                "$orgId",
                if (orgId == -1L || User.isFamily()) User.template() else null,
                if (User.isFamily() && StudyTaskShared.getCurrentStudyTaskChildId() != 0L) StudyTaskShared.getCurrentStudyTaskChildId().toString() else null
            ),
            "新首页数据"
        ) { onResponse(it) }
    }

    /**
     * Resumes with the list of series types for a classify name; ret is checked by the caller.
     */
    suspend fun requestNewsYearsByClassifyGetSuspend(classify: String): ResultBean<ArrayList<SeriseTypeBean>>? {
        return suspendCancellableCoroutine { continuation ->
            requestNewsYearsByClassifyGet(classify) { response ->
                continuation.resume(response)
            }
        }
    }

    private fun requestNewsYearsByClassifyGet(classifyName: String, onResponse: (ResultBean<ArrayList<SeriseTypeBean>>) -> Unit) {
        Request.request(HttpUtil.resource().getSeriseType(classifyName), "获取系列类型") { onResponse(it) }
    }

    /**
     * Resumes with the channel page for a classify id; the caller handles ret and needRefresh.
     */
    suspend fun requestNewsYearsByClassifyIdSuspend(classifyId: Long): ChannelResResponse? {
        return suspendCancellableCoroutine { continuation ->
            requestNewsYearsByClassifyId(classifyId) { response ->
                continuation.resume(response)
            }
        }
    }

    private fun requestNewsYearsByClassifyId(classifyId: Long, onResponse: (ChannelResResponse) -> Unit) {
        // The cached channel data for this classify id supplies timestampLast; with no cache "0"
        // asks for everything.
        val classifyData = ChannelResData.getDataFromDB(classifyId)
        Request.request(
            HttpUtil.resource()
                .getResSeriseListV2(
                    timestampLast = classifyData?.timestampLast ?: "0",
                    topicName = "",
                    classify = classifyId.toString(),
                    channel_name = "",
                    sort = 0,
                    limit = 31,
                    start = 1,
                ),
            "获取系列类型"
        ) { onResponse(it) }
    }
    //-------------------------新闻年份--------------------------

    //-------------------------任务详情资源列表--------------------------
    suspend fun requestTaskResListSync(resIds: String, taskId: Long, stuId: Long): TaskResListResult{
        // Empty parts are dropped, so "1,,2," gives ["1", "2"]; the position of each id here is
        // matched to the position in the reply below.
        val localResIdList = resIds.split(",").filter { it.isNotEmpty() }

        // The original comma string is sent unchanged, so the server sees the same ids in the same
        // order.
        val responseData = requestTaskResListSuspend(resIds, taskId, stuId)
        coroutineContext.ensureActive()
        if (responseData == null || !responseData.ret) {
            return TaskResListResult(errorMsg = "获取任务资源失败", items = ArrayList(), playRecord = null)
        }



        // 按下标与resIds对应生成资源列表
        val sortedList = ArrayList<ResBean.ItemsBean>()
        // A null data list leaves sortedList empty, which leads to the no-resources result.
        responseData.data?.let {
            for (index in it.indices) {
                val itemBean = it[index]

                val resBean = ResBean.ItemsBean()
                // res_id comes from the local list at the same index, not from the reply, so the
                // reply order must follow the resIds order.
                resBean.res_id = localResIdList[index]
                resBean.name = itemBean.res_info.name
                // A poster that is empty or does not start with "https" is prefixed with the fixed
                // image host; a full https address is kept as it is.
                resBean.poster =
                    if (TextUtils.isEmpty(itemBean.res_info.poster) || !itemBean.res_info.poster.startsWith("https")) ("https://img-bucket.example/" + itemBean.res_info.poster) else itemBean.res_info.poster
                resBean.descr = itemBean.res_info.descr

                // The play address is always the fixed media host joined with the file path from
                // the reply.
                resBean.url = ("http://vod-cdn.example/" + itemBean.res_info.file_path)
                resBean.isSelect = false
                resBean.isSelected = false
                // Every task item is marked bought and free, so the filter below keeps each one.
                resBean.purchased = 1
                resBean.free_flag = 0
                resBean.create_time = itemBean.res_info.createTime
                // mime holds the student id as a string rather than a media type.
                resBean.mime = stuId.toString()
                resBean.size = itemBean.res_info.size
                resBean.duration = itemBean.res_info.duration
                // A null schedule becomes an empty string.
                resBean.schedule = if (itemBean.res_schedule == null) "" else itemBean.res_schedule
                resBean.from = "L"
                // Uses play_times when it is non-zero, and playTimes otherwise.
                resBean.play_times =
                    if (itemBean.res_info.play_times != 0) itemBean.res_info.play_times else itemBean.res_info.playTimes
                resBean.channel_id = taskId
                resBean.channelId = taskId.toString()
                resBean.coll_times = itemBean.count
                resBean.taskFinishCount = itemBean.count

                sortedList.add(resBean)
            }
        }

        // 说明没有归属资源只能播放免费资源
        val finalRelativeItems = sortedList.filter { it.purchased == 1 || it.free_flag == 0 }.toMutableList()
        // The play record is keyed by the task id as a string, the same value written to channelId
        // above.
        val collectRecord = PlayRecords.getDataFromDB(taskId.toString())

        //说明有付费资源
        if (finalRelativeItems.size < sortedList.size) {
            val firstUnPurchasedItem = sortedList.find { it.purchased != 1 && it.free_flag != 0 }
            if (firstUnPurchasedItem != null) {
                finalRelativeItems += firstUnPurchasedItem
            }
        }

        // An empty list still returns the play record, with a no-resources message; otherwise the
        // filtered list is returned with the default error message.
        return if (sortedList.isEmpty()) TaskResListResult(items = sortedList, playRecord = collectRecord, errorMsg = "暂无资源") else TaskResListResult(items = finalRelativeItems, playRecord = collectRecord)

    }

    suspend fun requestTaskResListSuspend(resIds: String, taskId: Long, stuId: Long): SearchResInfoResponse? {
        return suspendCancellableCoroutine { continuation ->
            requestTaskResList(resIds, taskId, stuId) { response ->
                continuation.resume(response)
            }
        }
    }

    private fun requestTaskResList(resIds: String, taskId: Long, stuId: Long, onResponse: (SearchResInfoResponse) -> Unit) {
        Request.request(HttpUtil.resource().searchResInfo(resIds, taskId.toString(), stuId), "根据资源ids获取资源详情") { onResponse(it) }
    }
    //-------------------------任务详情资源列表--------------------------


    //-------------------------任务详情--------------------------
    suspend fun requestTaskInfoSync(taskId: String, stuId: Long): TaskInfoResult{
        // The server's err_code is parsed into the result whether the call succeeds or fails.
        val responseData = requestTaskInfoSuspend(taskId, stuId)
        currentCoroutineContext().ensureActive()
        // A null reply, a null code or a non-numeric code gives status 0.
        val status = (responseData?.err_code?.toLongOrNull() ?: 0L)

        if (responseData == null || !responseData.ret) {
            // On failure the server's err_msg is used when present, and a generic unknown-error
            // text otherwise.
            return TaskInfoResult(errorMsg = responseData?.err_msg ?: "未知错误", item = null, errorCode = status)
        }

        // On success err_msg is passed through as well, so a non-empty errorMsg does not by itself
        // mean failure here.
        return TaskInfoResult(item = responseData.data, errorCode = status, errorMsg = responseData.err_msg)
    }

    suspend fun requestTaskInfoSuspend(taskId: String, stuId: Long): StuSearchTaskInfoResponse? {
        return suspendCancellableCoroutine { continuation ->
            requestTaskInfo(taskId, stuId) { response ->
                continuation.resume(response)
            }
        }
    }

    /**
     * The first parameter is passed second, after the student id as a string, to
     * searchTaskInfoById.
     */
    private fun requestTaskInfo(resIds: String, stuId: Long, onResponse: (StuSearchTaskInfoResponse) -> Unit) {
        Request.request(HttpUtil.resource().searchTaskInfoById(stuId.toString(), resIds), "学生获取听学任务进度") { onResponse(it) }
    }
    //-------------------------任务详情--------------------------

    /** Text to speech and the temporary audio behind it, through the server TTS. */
    fun requestTextToAudio(text: String, callback: (url: String, errorMsg: String) -> Unit) =
        RemoteControlServerTTS.getInstance(context).requestTextToAudio(text, callback)

    /**
     * Like requestTextToAudio, it delegates to the RemoteControlServerTTS instance for this
     * context and reports through the url/errorMsg callback.
     */
    fun getTempResByID(id: String, onResponse: (url: String, errorMsg: String) -> Unit) =
        RemoteControlServerTTS.getInstance(context).getTempResByID(id, onResponse)
}

/**
 * Turns a channel name like "2024年3月" into 202403 for ordering; the first year-month match in
 * channel_name is used.
 */
fun ChannelItem.timeKey(): Int {
    return try {
        // Needs four digits for the year and one or two for the month; with no match the result is
        // 0.
        val matchResult = "(\\d{4})年(\\d{1,2})月".toRegex().find(channel_name)
        matchResult?.let {
            val yearStr = it.groupValues[1]
            val month = it.groupValues[2].toInt()
            // Multiplying the year by 100 keeps the months in order inside a year, since months
            // never exceed two digits.
            yearStr.toInt() * 100 + month
        } ?: 0
    } catch (e: Exception) {
        0
    }
}

/**
 * 判断当前日期中是否是今天
 */
fun String.isToday(): Boolean {
    // Matches the first year-month-day date in the string, for example "2024年3月5日"; text without
    // such a date is never today.
    val regex = Regex("(\\d{4})年(\\d{1,2})月(\\d{1,2})日")
    val find = regex.find(this)
    return if (find == null) {
        false
    } else {
        // Compares against the device's current local date from Calendar.
        val date = Calendar.getInstance()
        val year = date.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to match the month number written in the
        // text.
        val month = date.get(Calendar.MONTH) + 1
        val day = date.get(Calendar.DAY_OF_MONTH)

        val matchYear = find.groupValues[1].toInt()
        val matchMonth = find.groupValues[2].toInt()
        val matchDay = find.groupValues[3].toInt()
        // All three parts must match, so the same day in another month or year gives false.
        if (matchYear == year && matchMonth == month && matchDay == day) {
            true
        } else {
            false
        }
    }
}
