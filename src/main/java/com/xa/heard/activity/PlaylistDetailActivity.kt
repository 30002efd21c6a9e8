/*
 * Shows the saved items of one collection group and lets the user play, push, share or uncollect
 * them, singly or in a batch. initData reads the group id, then loads the group header and the
 * item list separately. The list comes from a local cache first, then from the server. addResItem
 * turns the raw detailList into resList, which the adapter shows. Edit mode is a static flag that
 * a MultiClick event turns on and reset turns off, and each item's isSelect flag holds the
 * selection.
 */
package com.xa.heard.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.MyPlaylistDetailAdapter
import com.xa.heard.eventbus.ChangeGroup
import com.xa.heard.eventbus.ItemClickEvent
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.RefreshPlaylistDetail
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.loadBlur
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.utils.rxjava.response.CollectListResponse
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.widget.BottomMenu

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlaylistDetailActivity : AActivity() {

    /**
     * Read from the "group_id" extra, and 0 when it is absent. It is mapped to a cache key, sent
     * with requests and written into every resList item.
     */
    private var groupId: Long = 0
    /**
     * Raw items from the cache or the server, and the only source from which resList is rebuilt.
     */
    var detailList = arrayListOf<CollectListResponse.DataBean.ItemsBean>()
    /**
     * The list the adapter is built from and that play, push, share and select-all act on. It is
     * cleared and refilled in place, never reassigned.
     */
    var resList = arrayListOf<ResBean.ItemsBean>()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_playlist_detail)
        // The four handlers are play, push, share and uncollect, in that order. play and push
        // check for an empty selection inside their own methods.
        findViewById<BottomMenu>(R.id.bottom_menu).menu({ play() },
                { push() },
                {
                    if (selectList().isEmpty()) {
                        StandToastUtil.showNewMsg(R.string.please_select_res)
                    } else {
                        // Each selected item is converted with asBaseRes and spread into share as
                        // varargs.
                        share(*selectList().map { it.asBaseRes() }.toTypedArray())
                        reset()
                    }
                },
                {
                    // Sends the collectIds of all selected items as one comma-separated string.
                    // With nothing selected no request is sent and nothing is reset.
                    if (selectList().isEmpty()) {
                        StandToastUtil.showNewMsg(R.string.please_select_res)
                    } else {
                        cancel(selectList().joinToString(",") { it.collectId ?: "" })
                        reset()
                    }
                })
        findViewById<BottomMenu>(R.id.bottom_menu).inCollPage = true
        setStatuBarTran()
        // Pairs with the unregister in onDestroy, so the @Subscribe methods get events only while
        // the activity is alive.
        EventBus.getDefault().register(this)

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        groupId = intent.getLongExtra("group_id", 0)
        // The header and list requests run independently, so whichever finishes last sets the
        // count text.
        getCollectGroup()
        getPlaylist()
        whenClick()
        // Starts in non-edit mode and clears the static editMode, which may still be set from
        // another instance.
        reset()
    }

    private fun getCollectGroup() {
        Request.request(HttpUtil.res().collectGroupList(), "获取收藏分组列表", object : Result<ResultBean<CollGroupList>>() {
            override fun get(response: ResultBean<CollGroupList>) {
                // A failed response leaves the header as the layout shows it.
                if (!response.ret) return

                val groupList = response.data.groupList
                // The header is filled only from the entry whose group_id matches, and no match
                // leaves it unchanged.
                groupList?.firstOrNull { it.group_id == groupId }?.run {
                    showView(this)
                }
            }

            override fun over(success: Boolean) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
    }

    private fun showView(item: CollGroupList.GroupItem) {
        item.poster.let {
            // A null or empty poster falls back to the music icon for both the poster and the
            // blurred background.
            if (it.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_poster)?.loadRoundIcon(R.mipmap.icon_music)
                findViewById<ImageView>(R.id.img_background)?.loadBlur(R.mipmap.icon_music)
            } else {
                findViewById<ImageView>(R.id.iv_poster)?.loadRoundIcon(item.poster ?: "")
                findViewById<ImageView>(R.id.img_background)?.loadBlur(item.poster ?: "")
            }
        }
        findViewById<TextView>(R.id.tv_name)?.text = item.group_name
        // The "_" in sum_set is replaced by the total, so a total of 12 puts "12" where the
        // underscore was.
        findViewById<TextView>(R.id.tv_count)?.text = mContext.getString(R.string.sum_set).replace("_", item.total.toString())
        findViewById<TextView>(R.id.tv_des)?.text = item.group_descr
    }

    private fun whenClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_play_all)?.setOnClickListener { choosePlayMode() }
        // Push-all passes the whole resList, whatever is selected.
        findViewById<LinearLayout>(R.id.ll_push_all)?.setOnClickListener { PopUtil.choosePushMode(this, findViewById<LinearLayout>(R.id.ll_push_all), resList) }
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { reset() }
        // Copies the select-all state onto every item, then redraws the rows so their checkboxes
        // match.
        findViewById<CheckBox>(R.id.cb_select_all)?.setOnClickListener {
            resList.forEach {
                it.isSelect = findViewById<CheckBox>(R.id.cb_select_all)?.isChecked ?: false
            }
            if (findViewById<RecyclerView>(R.id.recyclerView).adapter != null) {
                findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun choosePlayMode() {
        PopUtil.choosePlayMode(this, findViewById<LinearLayout>(R.id.ll_play_all),
                groupId, resList, object : PopUtil.PlayMode {
            // Only pos is used, and seekPos is ignored here.
            override fun continuePlay(pos: Int, seekPos: Int) {
                sendMsgWithPosition(resList, pos)
            }

            // allPlay sends the list even when it is empty, but randomPlay checks first. Both send
            // the same list in its current order.
            override fun allPlay() {
                sendMsg(resList)
            }

            override fun randomPlay() {
                if (resList.size > 0) {
                    sendMsg(resList)
                } else {
                    StandToastUtil.showNewMsg(R.string.now_res_is_empty)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiClick(multiClick: MultiClick) {
        if (resList.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.res_list_is_empty)
            reset()
            return
        }
        findViewById<BottomMenu>(R.id.bottom_menu).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_push_all)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_play_all)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.cb_select_all)?.visibility = View.VISIBLE
        findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = false
        findViewById<TextView>(R.id.tv_cancel)?.visibility = View.VISIBLE
        resList.forEach {
            it.isSelect = false
        }
        editMode = true
        if (findViewById<RecyclerView>(R.id.recyclerView).adapter != null) {
            findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemResClick(click: ItemClickEvent) {
        if (findViewById<RecyclerView>(R.id.recyclerView)?.adapter == null) {
            return
        }
        findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = (findViewById<RecyclerView>(R.id.recyclerView)?.adapter as MyPlaylistDetailAdapter).allResCheck()
    }

    /**
     * Builds a new list from the current flags on each call, so callers that call it twice filter
     * twice.
     */
    private fun selectList(): ArrayList<ResBean.ItemsBean> {
        val tmp = arrayListOf<ResBean.ItemsBean>()
        resList.forEach {
            if (it.isSelect) {
                tmp.add(it)
            }
        }
        return tmp
    }

    /**
     * Undoes multiClick: clears the flag and selections, and brings back the play-all and push-all
     * bar.
     */
    private fun reset() {
        editMode = false
        resList.forEach {
            it.isSelect = false
        }
        findViewById<CheckBox>(R.id.cb_select_all)?.isChecked = false
        findViewById<BottomMenu>(R.id.bottom_menu)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.cb_select_all)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_play_all)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_push_all)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel)?.visibility = View.GONE
        if (findViewById<RecyclerView>(R.id.recyclerView)?.adapter != null) {
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(refresh: RefreshPlaylistDetail) {
        getPlaylist()
    }

    /**
     * collectId may hold several ids joined by commas. On success it reloads the list and posts
     * ChangeGroup. The outcome is read only in over, and get does nothing.
     */
    private fun cancel(collectId: String) {
        Request.request(HttpUtil.resource().removeCollect(collectId), "取消收藏", object : Result<ResultBean<String>>() {
            override fun over(success: Boolean) {
                if (success) {
                    getPlaylist()
                    EventBus.getDefault().post(ChangeGroup())
                    StandToastUtil.showNewMsg(R.string.cancel_favorite_success)
                } else {
                    StandToastUtil.showNewMsg(R.string.cancel_favorite_error)
                }
            }

            override fun get(response: ResultBean<String>) {

            }

        })
    }

    private fun getPlaylist() {
        // Cached lists are keyed by group id, with 1 standing in for "no group"
        val dataFromDB = CollectListResponse.getDataFromDB(if (groupId == 0L) 1 else groupId)
        // The cached list is shown at once and may be replaced when the server answers.
        if (dataFromDB != null) {
            detailList.clear()
            detailList.addAll(dataFromDB.data?.items ?: ArrayList())
            findViewById<TextView>(R.id.tv_count).text = "${detailList.size}集"
            initRecyclerView()
        }
        // The cached timestampLast is sent with the request, or "0" with no cache, and the
        // response's needRefresh decides whether anything changes.
        Request.request(HttpUtil.res().collectList(dataFromDB?.data?.timestampLast?.toString() ?: "0",
                groupId, 0,
                1000), "", object : Result<CollectListResponse>() {
            override fun get(response: CollectListResponse?) {
                // Only needRefresh == 1 replaces the data, saved under the same key mapping as the
                // read. Otherwise the cached list stays.
                if (response?.data != null && response?.data?.needRefresh == 1) {
                    response.saveDataToDB(if (groupId == 0L) 1 else groupId)
                    detailList.clear()
                    detailList.addAll(response.data?.items!!)
                    // The largest sort_num comes first. The cached path is shown without this
                    // sort.
                    detailList.sortByDescending { it.sort_num }
                    findViewById<TextView>(R.id.tv_count).text = mContext.getString(R.string.sum_set).replace("_", detailList.size.toString())
                    initRecyclerView()
                }
            }

            override fun over(success: Boolean) {

            }
        })
    }

    private fun initRecyclerView() {
        // Shows the empty-collection tip when detailList is empty.
        emptyLayout?.run {
            isEmpty(detailList, mContext.getString(R.string.is_empty_collect_tips), R.mipmap.no_collect)
        }
        addResItem()
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            // The first call sets the layout manager and adapter. Later calls only notify, because
            // resList was refilled in place.
            if (adapter == null) {
                RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.recyclerView), this@PlaylistDetailActivity)
                this.adapter = MyPlaylistDetailAdapter(R.layout.adapter_playlist_detail_item, resList)
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Makes one ResBean item per detail item, stamped with groupId and the detail's id as
     * collectId. A missing data_content gives an empty res_id and name and a duration of 0.
     */
    private fun addResItem() {
        resList.clear()
        detailList.forEach {
            resList.add(ResBean.ItemsBean().apply {
                channelId = groupId.toString()
                res_id = it.data_content?.res_id ?: ""
                name = it.data_content?.name ?: ""
                from = "S"
                descr = it.data_content?.descr
                url = it.data_content?.url
                collState = 1
                duration = it.data_content?.duration ?: 0
                poster = it.data_content?.poster
                group_id = groupId
                collectId = it.id.toString()
            })
        }
    }

    companion object {
        /**
         * Static, so every instance shares it and code outside the activity can read it.
         */
        @JvmStatic
        var editMode = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch goes to bottomPlayView before normal dispatch.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters before reset, so no event can re-enter edit mode while the views are torn
        // down.
        EventBus.getDefault().unregister(this)
        editMode = false
        reset()
        bottomPlayView.clear()
    }

    /**
     * Sends the selected items for playback, then leaves edit mode.
     */
    fun play() {
        if (selectList().isEmpty()) {
            StandToastUtil.showNewMsg(R.string.please_select_res)
            return
        }
        sendMsg(selectList())
        reset()
    }

    /**
     * Opens PushToAudioActivity with the selected items, then leaves edit mode.
     */
    fun push() {
        if (selectList().isEmpty()) {
            StandToastUtil.showNewMsg(R.string.please_select_res)
            return
        }
        startActivity(PushToAudioActivity.initIntent(this, selectList()))
        reset()
    }

}
