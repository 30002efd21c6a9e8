/*
 * Loads series resources for a channel or classify, first from a local cache and then from the
 * server, and keeps the paging state and accumulated list it hands to the view. getSeriesList
 * picks a cache id from the channel name or the first classify entry, and for the first page it
 * shows cached rows. It then asks the server with the cached timestamp and stores and applies the
 * reply only when needRefresh is 1. applyData updates mStart and mMoreAble from each page and
 * rebuilds the list. refreshStateDB resets a cached timestamp so that the next first-page request
 * asks the server with "0".
 */
package com.xa.heard.ui.special.presenter

import android.text.TextUtils
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseTypeBean
import com.xa.heard.model.network.ChannelItem
import com.xa.heard.model.network.ChannelResData
import com.xa.heard.model.network.ChannelResResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.special.view.USeriesListView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User

class USeriesListPresenter : APresenter<USeriesListView>() {
    private var mSort = 0 // 排序方式
    private var mStart = 0// 起始位置
    private var mLimit = 1000// 分页中一页Item个数
    /**
     * Stays true until a page shorter than mLimit arrives or a reply has no page.
     */
    private var mMoreAble = true
    /**
     * Accumulates items across pages. It is cleared on refresh and whenever a page starting at 0
     * is applied.
     */
    private var mItemBeanList: ArrayList<ChannelItem> = ArrayList()
    /**
     * A comma-separated value whose first entry is parsed as a Long topic id. When set, that id
     * chooses the cache row.
     */
    var mClassify: String? = null

    companion object {

        fun newInstance(): USeriesListPresenter {
            return USeriesListPresenter()
        }

        fun newInstance(view: USeriesListView): USeriesListPresenter {
            val presenter = USeriesListPresenter()
            presenter.mView = view
            return presenter
        }

    }

    fun getStart(): Int {
        return mStart
    }

    fun getLimit(): Int {
        return mLimit
    }

    fun isMoreAble(): Boolean {
        return mMoreAble
    }

    /**
     * The view is told of the types only when the reply's ret is true. Loading is hidden in get,
     * or in over when the request fails.
     */
    fun requestSeriesTypeList() {
        mView.showLoadView()
        Request.request(
                HttpUtil.resource().getSeriseType(mView.getSeriesClassify()),
                "获取系列类型",
                object : Result<ResultBean<ArrayList<SeriseTypeBean>>>() {

                    override fun over(success: Boolean) {
                        if (!success) {
                            mView.hideLoadView()
                        }
                    }

                    override fun get(response: ResultBean<ArrayList<SeriseTypeBean>>?) {
                        mView.hideLoadView()
                        if (response != null && response.ret) {
                            mView.callbackSeriesTypeSuccess(response.data)
                        }
                    }

                }
        )
    }

    /**
     * 获取系列资源列表
     */
    private fun getSeriesList() {
        mView.showLoadView()

        // -1 marks that no channel id was derived. The cache lookup below then falls back to id 1.
        var typeId = -1L
        val channelName = mView.getSeriesChannelName()
        if (null != channelName && channelName.isNotEmpty()) {
            val str = StringBuilder()
            for (v in channelName) {
                str.append(v)
            }
            try {
                // A numeric channel name such as "42" becomes cache id 42.
                typeId = java.lang.Long.parseLong(str.toString())
            } catch (e: NumberFormatException) {
                // A non-numeric channel name still gets a stable, large cache id that depends on
                // the whole name, so different names rarely share one id.
                typeId = nameCacheId(str.toString())
                e.printStackTrace()
            }

        }
        val resData: ChannelResData?
        resData = if (TextUtils.isEmpty(mClassify)) {
            ChannelResData.getDataFromDB(if (typeId != -1L) typeId else 1)
        } else {
            var topicId: Long = 1
            mClassify?.apply {
                val split = split(",")
                // For "7,9" the topic id is 7. Later entries are ignored.
                topicId = split[0].toLong()
            }
            ChannelResData.getDataFromDB(topicId)
        }

        // "0" asks the server for a full result when no cached data is used; otherwise the cached
        // timestamp lets it answer with needRefresh other than 1.
        var dataTime = "0"
        // Cached rows are shown only for the first page. Later pages always send "0".
        if (null != resData && mStart == 0) {
            dataTime = resData.timestampLast
            applyData(resData)
        }

        val call =
                if (channelName != null && channelName.length > 0) {
                    HttpUtil.resource().getResHotC(dataTime, "AN", "" + User.orgId(), channelName)
                } else {
                    HttpUtil.resource().getResSeriseListV2(
                            dataTime,
                            mView.getSeriesTopicName(), mClassify!!,
                            channelName, mStart, mLimit, mSort,
                            mView.getSeriesTopicIds()
                    )
                }

        // The callback saves the reply under the same id that the cache was read with, when the
        // channel name produced one.
        val finalTypeId = typeId
        Request.request(
                call,
                "请求系列资源",
                object : Result<ChannelResResponse>() {
                    override fun over(success: Boolean) {
                        // Loading is hidden here whether or not the request succeeded.
                        mView.hideLoadView()
                    }

                    override fun get(response: ChannelResResponse?) {
                        response?.data?.apply {
                            if (this.needRefresh == 1) {//需要更新
                                if (finalTypeId != -1L) {
                                    // Overwriting the id makes saveDataToDB replace the cache row
                                    // read earlier rather than store under the server's id.
                                    id = finalTypeId
                                }
                                saveDataToDB()
                                applyData(this)
                            }  //不需要更新
                        }
                    }
                }
        )
    }

    private fun applyData(data: ChannelResData?) {

        if (null != data && null != data.page) {
            val channelPage = data.page
            // With mLimit 1000, a page of 250 items sets mMoreAble to false, while a full page of
            // 1000 keeps it true.
            mMoreAble = !(null == channelPage || channelPage.items.size < mLimit)
            // mStart follows the server's start, so getSeriesListMore advances from where the
            // server says this page began.
            mStart = channelPage?.start ?: 0
            if (mStart == 0) {
                mItemBeanList.clear()
            }
            channelPage?.let { resPage ->
                if (User.isTestUser()) {
                    for (item in resPage.items) {
                        if (item.price == 0.0) {
                            item.purchased = 1
                        }
                        mItemBeanList.add(item)
                    }
                } else {
                    for (item in resPage.items) {
                        item.purchased = 1
                        mItemBeanList.add(item)
                    }
                }
            }
            mView.callbackSeriesListSuccess(mItemBeanList)
            mView.hideLoadView()
        } else {
            // With no page, paging resets to the start with nothing more to load, and the view
            // receives an empty list.
            mMoreAble = false
            mStart = 0
            mItemBeanList.clear()
            mView.callbackSeriesListSuccess(mItemBeanList)
            mView.hideLoadView()
        }
    }

    /**
     * 加载更多
     */
    fun getSeriesListMore() {
        // Moves forward by a full page, so 0 becomes 1000.
        mStart += mLimit
        getSeriesList()
    }

    /**
     * 重新刷新数据
     */
    fun reFreshSeriesList() {
        // Resetting to 0 means getSeriesList shows cached rows again and sends the cached
        // timestamp.
        mStart = 0
        mItemBeanList.clear()
        getSeriesList()
    }

    private fun nameCacheId(name: String): Long {
        // The hash is masked to the unsigned range 0 to 4294967295 and subtracted from
        // Long.MAX_VALUE. A hash of -1 masks to 4294967295 and gives Long.MAX_VALUE minus
        // 4294967295, so every such id lies in the top 2^32 Long values.
        return Long.MAX_VALUE - (name.hashCode().toLong() and 0xFFFFFFFFL)
    }

    fun refreshStateDB() {
        val channelName = mView.getSeriesChannelName()
        var requestId: Long = 0
        if (!TextUtils.isEmpty(channelName)) {
            val sb = StringBuilder()
            // This id is derived the same way as in getSeriesList, so it matches when no
            // classify is given.
            for (v in channelName!!) {
                sb.append(v)
            }
            requestId = try {
                sb.toString().toLong()
            } catch (e: NumberFormatException) {
                nameCacheId(sb.toString())
            }
        }
        // The classify here comes from the view, not from mClassify, and when present it takes
        // precedence over the channel name id. With neither, the id stays 0.
        val seriesClassify = mView.getSeriesClassify()
        if (seriesClassify != null) {
            val split = seriesClassify.split(",")
            requestId = split[0].toLong()
        }

        val resData = ChannelResData.getDataFromDB(requestId)
        if (null != resData) {
            // The row is kept, so the next first-page getSeriesList still shows its cached rows
            // but sends "0" as the timestamp.
            resData.timestampLast = "0"
            resData.saveDataToDB()
        }
    }

}
