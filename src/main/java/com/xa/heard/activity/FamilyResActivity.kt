/*
 * Lets the user browse family resources as a tree of folders, tracked by a row of breadcrumbs. An
 * entry with classify_type 0 loads a folder list into recyclerView. An entry with classify_type 1
 * loads a resource list into rc_serise_audio_list. The crumb views in ll_dir and the currentDirs
 * list are kept in the same order, so every back or crumb click trims both together. EventBus
 * events drive navigation, multi-select and last-played state, so the activity registers in
 * initView and unregisters in onDestroy. Selection is stored on the `list` modules and copied into
 * resList by list2ResList before any play, push, share or collect.
 */
package com.xa.heard.activity

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.FamilyDirectoryAdapter
import com.xa.heard.adapter.FamilyResListAdapter
import com.xa.heard.eventbus.ItemClickEvent
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.NextDirectory
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.extension.asBaseRes
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyResResponse
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_family_res.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements EmptyRetry so that the empty layout, which receives this activity in onResume, can
 * call retry().
 */
class FamilyResActivity : AActivity(), View.OnClickListener, EmptyLayout.EmptyRetry {
    private var resAdapter: FamilyResListAdapter? = null

    private var schoolResponse: SchoolDetailListResponse? = null
    /**
     * Rows shown at the current folder level; cleared and refilled on every folder load.
     */
    private var directories: ArrayList<FamilyResResponse.DataBean.ClassifyListBean> = ArrayList()
    /**
     * The path from the root crumb to the current level, holding one entry per TextView in ll_dir
     * at the same index.
     */
    private var currentDirs: ArrayList<FamilyResResponse.DataBean.ClassifyListBean> = ArrayList()

    /**
     * 0 means a folder list is shown and 1 means a resource list; initRecyclerView uses it to
     * decide which RecyclerView to fill.
     */
    private var currentType = 0

    private var familyDirAdapter: FamilyDirectoryAdapter? = null
    /**
     * Id of the open resource-level entry; it is passed to the adapter, written as channelId and
     * used as the PlayRecords key.
     */
    private var currentChannelId = 0L

    /**
     * A derived copy of `list`; rebuilt by list2ResList whenever it is needed, so it follows the
     * latest selection.
     */
    private var resList: ArrayList<ResBean.ItemsBean> = ArrayList()
    /**
     * Maps a resource id to its schedule text; filled from the resource-list response.
     */
    private var schedules: Map<String, String?> = HashMap()
    private var list = arrayListOf<SchoolDetailListResponse.DataBean.ModulesBean>()
    private var lastPlayResId = ""

    companion object {
        /**
         * Kept in the companion object, so the flag is shared beyond a single instance; onDestroy
         * resets it so the next instance starts outside multi-select.
         */
        @JvmStatic
        var multi = false
    }

    /**
     * Reloads a folder list for a newly built default entry and hides the resource list; it does
     * not touch the breadcrumbs.
     */
    override fun retry() {
        currentType = 0
        initDirectory()
        fl_res_list.visibility = View.GONE
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_family_res)
        initTitleBar(mContext.getString(R.string.family_resources))
        EventBus.getDefault().register(this)
        // The four callbacks run in order for local play, push, share and collect; share and
        // collect receive the selected items as base resources.
        bottom_menu.menu({
            localPlay()
        }, {
            pushToAudio()
        }, {
            share(*(getSelectedRes().map { it.asBaseRes() }.toTypedArray()))
        }, {
            collect(*(getSelectedRes().map { it.asBaseRes() }.toTypedArray()))
        })
        clickListener()
        // The root crumb has id 0 and type 0, so initData takes the folder branch, and non-admin
        // users get the two extra entries in initDirectory.
        val item = FamilyResResponse.DataBean.ClassifyListBean()
        item.id = 0
        item.classify_type = 0
        item.classify_name = mContext.getString(R.string.family_resources)
        addDirText(item)
        initData(item)
    }

    /**
     * Moves up one level: it loads the second-to-last crumb, then drops the last crumb from both
     * currentDirs and ll_dir. With crumbs [Root, A, B] it loads A and leaves [Root, A]. With only
     * the root crumb left, it finishes the activity.
     */
    private fun clickTopLeftBack() {
        mTitleBar.findViewById<View>(R.id.topbarLeftText).setOnClickListener {
            if (ll_dir.childCount <= 1) {
                finish()
                return@setOnClickListener
            }
            val lastDirText = currentDirs[currentDirs.size - 2]
            initData(lastDirText)
            currentDirs.remove(currentDirs[currentDirs.size - 1])
            ll_dir.removeView(ll_dir.getChildAt(ll_dir.childCount - 1))
            ifShowDir()
        }
    }

    private fun clickListener() {
        tv_play_all.setOnClickListener(this)
        iv_play_all.setOnClickListener(this)

        tv_push_all.setOnClickListener(this)
        iv_push_all.setOnClickListener(this)

        tv_select_all.setOnClickListener(this)
        ll_multi_choose.setOnClickListener(this)
        cb_select_all.setOnClickListener(this)
    }

    /**
     * Chooses what to show by classify_type; any value other than 0 or 1 does nothing.
     */
    private fun initData(item: FamilyResResponse.DataBean.ClassifyListBean = FamilyResResponse.DataBean.ClassifyListBean()) {
        if (item.classify_type == 0) {
            //目录列表
            currentType = 0
            initDirectory(item)
            fl_res_list.visibility = View.GONE
        } else if (item.classify_type == 1) {
            //资源列表
            currentChannelId = item.id
            currentType = 1
            fl_res_list.visibility = View.VISIBLE
            initResList(item.id)
        }
    }

    private fun initDirectory(item: FamilyResResponse.DataBean.ClassifyListBean = FamilyResResponse.DataBean.ClassifyListBean()) {
        Request.request(HttpUtil.res().familyRes(User.orgId(), item.id),
                "家庭资源",
                object : Result<FamilyResResponse>() {

                    override fun get(response: FamilyResResponse?) {
                        directories.clear()
                        // A non-admin user at the root (id 0) gets two extra entries, with ids -2
                        // and -1, placed before the server's folders. A server list of 3 therefore
                        // shows 5 rows.
                        if (User.familyAdminId() != User.uid() && item.id == 0L) {   //管理员获取自己的家庭资源目录，非管理员获取家庭
                            val item = FamilyResResponse.DataBean.ClassifyListBean()
                            item.id = -2
                            item.classify_name = mContext.getString(R.string.purchased_resources)

                            directories.add(item)

                            val item2 = FamilyResResponse.DataBean.ClassifyListBean()
                            item2.id = -1
                            item2.classify_name = mContext.getString(R.string.borrow_resources)
                            directories.add(item2)
                        }


                        // A null response or a missing classify_list adds nothing, so the
                        // directories list may stay empty.
                        directories.addAll(response?.data?.classify_list ?: ArrayList())
                        if (!directories.isNullOrEmpty()) {
                            emptyLayout.show()
                            initRecyclerView()
                        } else {
                            // When the list is empty, the no-data tip is shown and the layout's
                            // ll_url section is made visible.
                            emptyLayout.showNoData(mContext.getString(R.string.family_res_is_null_tips))
                            emptyLayout.findViewById<LinearLayout>(R.id.ll_url).visibility = View.VISIBLE
                        }
                    }

                    override fun over(success: Boolean) {}
                })
    }

    //获取家庭资源列表
    private fun initResList(id: Long) {
        Request.request(HttpUtil.res().schoolResDetail("0", User.orgId(), id),
                "家庭资源列表",
                object : Result<SchoolDetailListResponse>() {
                    override fun get(response: SchoolDetailListResponse?) {
                        // Missing fields fall back to "" and an empty map. refreshSchedule runs
                        // before `list` is replaced, so the call to setItemSchedule below is the
                        // one that applies schedules to the new items.
                        lastPlayResId = response?.last_play_res_id ?: ""
                        schedules = response?.schedules ?: HashMap()
                        refreshSchedule()
                        this@FamilyResActivity.schoolResponse = response
                        list.clear()
                        // The `!!` throws if the response, its data or res_list is null.
                        list.addAll(response?.data?.res_list!!)
                        list2ResList()
                        setItemSchedule()
                        initRecyclerView()
                    }

                    override fun over(success: Boolean) {}
                })
    }

    /**
     * Each call builds a new adapter instead of notifying the old one, so every refresh resets the
     * list. The `?.let` skips the work if the view is missing.
     */
    private fun initRecyclerView() {
        when (currentType) {
            0 -> {
                recyclerView?.let {
                    familyDirAdapter = FamilyDirectoryAdapter(R.layout.adapter_family_directory_item, directories)
                    it.adapter = familyDirAdapter
                    RvUtil.initRvLinear(it, this.applicationContext)
                }
            }
            1 -> {
                rc_serise_audio_list?.let {
                    // The adapter receives `list` itself, so changes to the select flags on `list`
                    // appear after notifyDataSetChanged.
                    resAdapter = FamilyResListAdapter(R.layout.adapter_family_res_item, list, currentChannelId, lastPlayResId, this)
                    it.adapter = resAdapter
                    RvUtil.initRvLinear(it, this.applicationContext)
                }
            }
        }
    }

    private fun addDirText(item: FamilyResResponse.DataBean.ClassifyListBean) {
        val tvDir = LayoutInflater.from(this).inflate(R.layout.include_dir_text_item, null) as TextView
        // For example, a folder named "Music" shows as "Music >".
        tvDir.text = item.classify_name + " >"
        ll_dir.addView(tvDir)

        currentDirs.add(item)
        // Loads the clicked level, then removes every crumb after it from both ll_dir and
        // currentDirs. With [Root, A, B, C], clicking A (index 1) removes 2 views starting at
        // index 2 and leaves [Root, A].
        tvDir.setOnClickListener {
            initData(item)
            if (ll_dir.childCount <= 1) {
                return@setOnClickListener
            }
            val currentIndex = ll_dir.indexOfChild(tvDir)
            // Trims only when at least one crumb follows the clicked one.
            if (ll_dir.childCount - 1 >= currentIndex + 1) {
                ll_dir.removeViews(currentIndex + 1, ll_dir.childCount - (currentIndex + 1))
                // Entries after the clicked crumb are dropped so currentDirs matches the row again.
                val subList = currentDirs.subList(currentIndex + 1, currentDirs.size)
                subList.clear()
            }
            ifShowDir()
        }

        ifShowDir()
    }

    /**
     * The breadcrumb bar stays hidden while only the root crumb exists.
     */
    private fun ifShowDir() {
        if (ll_dir.childCount <= 1) {
            scrollView.visibility = View.GONE
        } else {
            scrollView.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nextDir(next: NextDirectory) {
        addDirText(next.item)
        initData(next.item)
    }

    private fun showPushPop() {
        list2ResList()
        PopUtil.choosePushMode(this, iv_push_all, resList)
    }

    /**
     * Turns each module into an ItemsBean with the current channel id, from "O" and its select
     * flag copied into isSelect; a null name or id becomes "".
     */
    private fun list2ResList() {
        resList.clear()
        resList.addAll(list.map {
            ResBean.ItemsBean().apply {
                channelId = currentChannelId.toString()
                file_path = it.file_path
                duration = it.duration
                poster = it.poster
                schedule = it.schedule
                name = it.name ?: ""
                descr = it.descr
                from = "O"
                isSelect = it.select

                res_id = it.id ?: ""

            }
        })
    }

    private fun showPop() {
        list2ResList()
        if (resList.isEmpty()) {
            Toast.makeText(applicationContext, R.string.resource_list_is_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // map is used only for its side effect of clearing ifContinue on every item.
        resList.map { it.ifContinue = false }
        /**
         * 当资源列表数目小于三个，如果没有需要继续播放的资源就直接播放
         */
        if (resList.size < 3 && PlayRecords.getDataFromDB("" + currentChannelId) == null) {
            sendMsg(resList)
            return
        }
        PopUtil.choosePlayMode(this, iv_play_all, currentChannelId, resList, object : PopUtil.PlayMode {
            // Starts from the chosen position; seekPos is not passed on.
            override fun continuePlay(pos: Int, seekPos: Int) {
                sendMsgWithPosition(resList, pos)
            }

            override fun allPlay() {
                sendMsg(resList)
            }

            override fun randomPlay() {
                if (resList.size > 0) {
                    sendMsg(resList)
                } else {
                    Toast.makeText(applicationContext, R.string.resource_list_is_empty, Toast.LENGTH_SHORT).show()
                }
            }
        });
    }

    /**
     * Both branches clear the selection on resList and list. Turning it on hides the play and push
     * buttons and shows the check box and bottom menu. Turning it off does the reverse and also
     * hides tv_select_all, which a MultiClick event shows again. The adapter is rebuilt at the
     * end.
     */
    private fun setMultiSelect(bool: Boolean) {
        multi = bool
        if (bool) {
            resList.forEach {
                it.isSelected = false
            }
            list.forEach {
                it.select = false
            }
            tv_select_all.isSelected = true
            tv_select_all.setText(R.string.cancel)
            cb_select_all.visibility = View.VISIBLE
            iv_play_all.visibility = View.GONE
            tv_play_all.visibility = View.GONE
            iv_push_all.visibility = View.GONE
            tv_push_all.visibility = View.GONE
            bottom_menu?.visibility = View.VISIBLE
        } else {
            resList.forEach {
                it.isSelected = false
            }
            list.forEach {
                it.select = false
            }
            tv_select_all.isSelected = false
            tv_select_all.visibility = View.GONE
            cb_select_all.isChecked = false
            cb_select_all.visibility = View.GONE
            iv_play_all.visibility = View.VISIBLE
            tv_play_all.visibility = View.VISIBLE
            iv_push_all.visibility = View.VISIBLE
            tv_push_all.visibility = View.VISIBLE
            bottom_menu?.visibility = View.GONE
        }
        initRecyclerView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        // The click goes through onClick, which toggles multi-select only when a resource adapter
        // is set.
        tv_select_all.performClick()
        tv_select_all.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemResClick(click: ItemClickEvent) {
        // The check box follows the adapter's all-checked state; with no adapter it is unchecked.
        cb_select_all.isChecked = resAdapter?.allResCheck() ?: false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cb_select_all -> {
                // Ignored at folder levels, where no resource adapter has been set.
                if (rc_serise_audio_list.adapter == null) {
                    return
                }
                val check = cb_select_all.isChecked
                resList.forEach {
                    it.isSelected = check
                }
                list.forEach {
                    it.select = check
                }
                resAdapter?.notifyDataSetChanged()
            }

            R.id.tv_select_all -> {
                if (rc_serise_audio_list.adapter == null) {
                    return
                }
                // Flips between multi-select on and off.
                setMultiSelect(!multi)
            }
            R.id.tv_play_all,
            R.id.iv_play_all -> {
                showPop()
            }
            R.id.tv_push_all,
            R.id.iv_push_all -> {
                showPushPop()
            }
        }
    }

    /**
     * An empty selection shows a tip. Otherwise it opens the push screen and clicks tv_select_all,
     * which toggles multi-select again.
     */
    private fun pushToAudio() {
        val selectedRes = getSelectedRes()
        if (selectedRes.size == 0) {
            showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            return
        }
        startActivity(PushToAudioActivity.initIntent(mContext, selectedRes))
        tv_select_all.performClick()
    }

    private fun localPlay() {
        // Passes true, so ifContinue is cleared on each selected item before the player opens.
        val selectedRes = getSelectedRes(true)
        if (selectedRes.size == 0) {
            showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            return
        }
        startActivity(AudioPlayActivity.initIntentRes(mContext, selectedRes))
        tv_select_all.performClick()
    }

    /**
     * Rebuilds resList from `list` first, so the result reflects the current select flags; the
     * returned items are the same objects held in resList.
     */
    private fun getSelectedRes(ifClearContinue: Boolean = false): ArrayList<ResBean.ItemsBean> {
        list2ResList()
        val items: ArrayList<ResBean.ItemsBean> = arrayListOf()
        resList.forEach {
            when (it.isSelect) {
                true -> {
                    if (ifClearContinue) {
                        it.ifContinue = false
                    }
                    items.add(it)
                }
                else -> {}
            }
        }
        return items
    }

    fun refreshSchedule() {
        // An empty map is a no-op, which leaves the existing schedules and adapter untouched.
        if (schedules.isEmpty()) {
            return
        }
        setItemSchedule()
        initRecyclerView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLastPlayState(updateLastPlayState: UpdateLastPlayState) {
        lastPlayResId = updateLastPlayState.id
        initRecyclerView()
    }

    private fun setItemSchedule() {
        if (schedules.isEmpty()) {
            return
        }
        list.forEach {
            // Each item takes its schedule from the map by id, or "" when there is no entry or the
            // value is null. With {"12": "30"}, item 12 gets "30" and every other item gets "".
            it.schedule = if (schedules[it.id] == null) {
                ""
            } else {
                schedules[it.id].toString()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
        // Passes this activity as the retry handler, so the layout can call retry().
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is forwarded to bottomPlayView before normal dispatch.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared flag and restores the normal button layout before the event bus
        // subscription is removed.
        multi = false
        setMultiSelect(multi)
        EventBus.getDefault().unregister(this)
    }

}
