/*
 * Shows family resources as a browsable tree: a breadcrumb row of directory names, a directory
 * list, and a resource list with play, push, share and collect actions. Browsing starts from a
 * root entry with id 0 and type 0. initSelectData asks the presenter for a directory or a resource
 * list depending on the entry's type, and the presenter answers through resultDirectoryList or
 * resultResList, which store the data and rebuild the matching adapter via initRv. EventBus
 * messages drive entering a subdirectory, toggling multi-select and refreshing the last-played
 * marker, so the registration in initView is paired with unregistering in onDestroy. Multi-select
 * state is kept both in the companion flag and in FamilyResActivity.multi.
 */
package com.xa.heard.ui.mainlisten.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.AudioPlayActivity
import com.xa.heard.activity.FamilyResActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.adapter.FamilyDirectoryAdapter
import com.xa.heard.adapter.FamilyResListAdapter
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.NextDirectory
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.extension.asBaseRes
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.mainlisten.presenter.UFamilyResPresenter
import com.xa.heard.ui.mainlisten.view.UFamilyResView
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.FamilyResResponse
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.widget.BottomMenu
import com.xa.heard.widget.EmptyLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UFamilyResActivity : AActivity(), UFamilyResView, View.OnClickListener,
    EmptyLayout.EmptyRetry {

    private var mPresenter: UFamilyResPresenter? = null
    /**
     * Stored from each resultResList callback; not read elsewhere in this class.
     */
    private var mSchoolResponse: SchoolDetailListResponse? = null
    /**
     * Id of the resource-type entry last opened; handed to the presenter and to the resource
     * adapter.
     */
    private var mCurrentChannelId = 0L
    private var mResAdapter: FamilyResListAdapter? = null
    private var mFamilyDirAdapter: FamilyDirectoryAdapter? = null

    /**
     * Resource items handed to the pop-ups and to the selection helpers; each place that passes it
     * on first calls tidyResList with mList and the current channel id.
     */
    private var mResList: ArrayList<ResBean.ItemsBean> = ArrayList()
    /**
     * Modules of the open resource channel; this list instance backs the resource adapter, so it
     * is cleared and refilled rather than replaced.
     */
    private var mList: ArrayList<SchoolDetailListResponse.DataBean.ModulesBean> = ArrayList()

    /**
     * Maps a module id to its schedule text; applied to mList by setItemSchedule.
     */
    private var mSchedules: Map<String, String?> = HashMap()
    private var mLastPlayResId = ""
    private var mCurrentType = 0 // 当前页面的类型 0 首页； 1 资源列表页面
    /**
     * Backs the directory adapter and is cleared and refilled on each directory result.
     */
    private var mDirectories = ArrayList<FamilyResResponse.DataBean.ClassifyListBean>()
    /**
     * Kept parallel to the children of ll_dir: every breadcrumb view added there is also added
     * here, so a child index is also an index into this list.
     */
    private var mCurrentDirs = ArrayList<FamilyResResponse.DataBean.ClassifyListBean>()
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_family_res)
        // Registration happens here and unregistering in onDestroy; the @Subscribe methods below
        // only receive events in between.
        EventBus.getDefault().register(this)
        mPresenter = UFamilyResPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(mContext.getString(R.string.family_resources))
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_play_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_push_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_push_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener(this)
        // Checking select-all marks every resource item and every module with the same value;
        // unchecking clears them all.
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener { _, isChecked ->
            mResList.forEach { it.isSelect = isChecked }
            mList.forEach { it.select = isChecked }
        }
        // The four bottom-menu actions work on the items gathered by getSelectedRes: local play,
        // push to a speaker, share and collect.
        findViewById<BottomMenu>(R.id.bottom_menu).menu({
            localPlay()
        }, {
            pushToAudio()
        }, {
            share(*getSelectedRes().map { it.asBaseRes()}.toTypedArray())
        }) {
            collect(*getSelectedRes().map { it.asBaseRes()}.toTypedArray())
        }

        // Synthetic root entry: type 0 makes initSelectData load a directory, and it becomes the
        // first breadcrumb.
        val rootDir = FamilyResResponse.DataBean.ClassifyListBean().apply {
            id = 0
            classify_type = 0
            classify_name = mContext.getString(R.string.family_resources)
        }
        addDirText(rootDir)
        initSelectData(rootDir)
    }

    override fun resultResList(
        list: List<SchoolDetailListResponse.DataBean.ModulesBean>,
        schedules: Map<String, String?>,
        lastPlayResId: String,
        schoolResponse: SchoolDetailListResponse?
    ) {
        mLastPlayResId = lastPlayResId
        mSchedules = schedules
        // refreshSchedule runs before mList is refilled, so it works on the previous module list;
        // setItemSchedule below then applies the schedules to the new one.
        refreshSchedule()
        mSchoolResponse = schoolResponse
        mList.clear()
        mList.addAll(list)
        // The presenter gets the freshly filled module list, the resource list and the channel id
        // before the adapter is rebuilt.
        mPresenter?.tidyResList(mList, mResList, mCurrentChannelId)
        setItemSchedule()
        initRv()
    }


    override fun resultDirectoryList(list: List<FamilyResResponse.DataBean.ClassifyListBean>) {
        mDirectories.clear()
        mDirectories.addAll(list)
        // An empty result shows the no-data tip and makes the ll_url view inside the empty layout
        // visible; otherwise the empty layout is dismissed and the directory adapter is rebuilt.
        if (mDirectories.isEmpty()) {
            emptyLayout?.showNoData(mContext.getString(R.string.family_res_is_null_tips))
            emptyLayout?.let { it.findViewById<View>(R.id.ll_url) as LinearLayout }?.visibility = View.VISIBLE
        } else {
            emptyLayout?.show()
            initRv()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and passes this activity as the retry handler, so a retry from the
        // empty layout reaches retry().
        bottomPlayView?.setResume()
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch goes to the bottom play view first, so it sees events even when a child view
        // consumes them afterwards.
        bottomPlayView?.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // mMulti and the adapters' multi flag are static, so they are reset here so the next
        // instance does not open in multi-select mode.
        mMulti = false
        FamilyResActivity.multi = false
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_play_all, R.id.iv_play_all -> {
                showPlayPop()
            }
            R.id.tv_push_all, R.id.iv_push_all -> {
                showPushPop()
            }
            R.id.tv_select_all -> {
                // Selection mode is refused until a resource list adapter exists, i.e. before any
                // resource channel has been opened.
                if (findViewById<RecyclerView>(R.id.rc_serise_audio_list).adapter == null) return
                mMulti = !mMulti
                setMultiSelect(mMulti)
            }
        }
    }

    /**
     * 根据类型加载目录或资源列表
     */
    private fun initSelectData(item: FamilyResResponse.DataBean.ClassifyListBean = FamilyResResponse.DataBean.ClassifyListBean()) {
        // Type 0 opens a directory and hides the resource list frame; type 1 opens a resource
        // channel and remembers its id. Any other type does nothing.
        if (item.classify_type == 0) { // 目录
            mCurrentType = 0
            mPresenter?.requestDirectory(item)
            findViewById<FrameLayout>(R.id.fl_res_list).visibility = View.GONE
        } else if (item.classify_type == 1) { // 资源
            mCurrentChannelId = item.id
            mCurrentType = 1
            findViewById<FrameLayout>(R.id.fl_res_list).visibility = View.VISIBLE
            mPresenter?.requestResList(item.id)
        }
    }

    /**
     * 推送到音响
     */
    private fun showPushPop() {
        mPresenter?.tidyResList(mList, mResList, mCurrentChannelId)
        PopUtil.choosePushMode(
            this,
            findViewById(R.id.iv_push_all),
            mResList
        )
    }

    /**
     * 本地播放
     */
    private fun showPlayPop() {
        mPresenter?.tidyResList(mList, mResList, mCurrentChannelId)
        // The pop-up receives the tidied resource list and channel id; its callback result is
        // forwarded to sendMsg.
        mPresenter?.showPlayLocallyPopDialog(
            mResList,
            mCurrentChannelId,
            findViewById(R.id.iv_play_all)
        ) {
            sendMsg(
                it
            )
        }
    }

    /**
     * Entering multi-select clears item flags, turns the select button into "cancel" and swaps the
     * play and push buttons for the select-all box and bottom menu. Leaving restores those buttons
     * and hides both the select button and the select-all box.
     */
    private fun setMultiSelect(isMultiStatus: Boolean) {
        if (isMultiStatus) {
            mResList.forEach {
                it.isSelected = false
            }
            mList.forEach {
                it.select = false
            }
            findViewById<TextView>(R.id.tv_select_all).isSelected = true
            findViewById<TextView>(R.id.tv_select_all).setText(R.string.cancel)
            findViewById<CheckBox>(R.id.cb_select_all).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_play_all).visibility = View.GONE
            findViewById<TextView>(R.id.tv_play_all).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_push_all).visibility = View.GONE
            findViewById<TextView>(R.id.tv_push_all).visibility = View.GONE
            findViewById<BottomMenu>(R.id.bottom_menu)?.visibility = View.VISIBLE
        } else {
            mResList.forEach {
                it.isSelected = true
            }
            mList.forEach {
                it.select = true
            }
            findViewById<TextView>(R.id.tv_select_all).isSelected = false
            findViewById<TextView>(R.id.tv_select_all).visibility = View.GONE
            findViewById<CheckBox>(R.id.cb_select_all).isChecked = false
            findViewById<CheckBox>(R.id.cb_select_all).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_play_all).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_play_all).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_push_all).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_push_all).visibility = View.VISIBLE
            findViewById<BottomMenu>(R.id.bottom_menu)?.visibility = View.GONE
        }
        // This flips the shared flag rather than setting it from isMultiStatus, so it stays in
        // step with mMulti only while both start equal, which onDestroy arranges.
        FamilyResActivity.multi = !FamilyResActivity.multi
        initRv()
    }

    /**
     * A new adapter is built on every call, so the current lists, channel id and mLastPlayResId
     * are picked up at construction; mCurrentType chooses which RecyclerView is rebuilt.
     */
    private fun initRv() {
        when (mCurrentType) {
            0 -> {
                this.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                    mFamilyDirAdapter =
                        FamilyDirectoryAdapter(
                            R.layout.adapter_family_directory_item,
                            mDirectories
                        )
                    adapter = mFamilyDirAdapter
                    RvUtil.initRvLinear(this@apply, applicationContext)
                }
            }
            1 -> {
                this.findViewById<RecyclerView>(R.id.rc_serise_audio_list)?.apply {
                    mResAdapter =
                        FamilyResListAdapter(
                            R.layout.adapter_family_res_item,
                            mList,
                            mCurrentChannelId,
                            mLastPlayResId,
                            this@UFamilyResActivity
                        )
                    adapter = mResAdapter
                    RvUtil.initRvLinear(this@apply, applicationContext)
                }
            }
        }
    }

    private fun setItemSchedule() {
        if (mSchedules.isEmpty()) return
        mList.forEach {
            // Modules whose id is missing from the map, or mapped to null, get an empty schedule.
            it.schedule = mSchedules[it.id] ?: ""
        }
    }

    /**
     * 添加目录文本布局
     */
    private fun addDirText(item: FamilyResResponse.DataBean.ClassifyListBean) {
        val textView: TextView = LayoutInflater.from(mContext)
            .inflate(R.layout.include_dir_text_item, null) as TextView
        // The label is the entry name followed by " >", e.g. "Songs >".
        textView.text = "${item.classify_name} >"
        findViewById<LinearLayout>(R.id.ll_dir).addView(textView)
        mCurrentDirs.add(item)
        textView.setOnClickListener {
            initSelectData(item)
            // With only the root crumb there is nothing to trim, so the handler returns after
            // reloading.
            if (findViewById<LinearLayout>(R.id.ll_dir).childCount <= 1)
                return@setOnClickListener

             // Example: crumbs [root, A, B] and a click on A give index 1; childCount 3 minus 1 is
             // at least 2, so removeViews(2, 1) drops B and mCurrentDirs loses the same index
             // range, keeping both lists aligned.
             val selectedPosition = findViewById<LinearLayout>(R.id.ll_dir).indexOfChild(textView)
            if (findViewById<LinearLayout>(R.id.ll_dir).childCount - 1 >= selectedPosition + 1) {
                findViewById<LinearLayout>(R.id.ll_dir).removeViews(
                    selectedPosition + 1,
                    findViewById<LinearLayout>(R.id.ll_dir).childCount - (selectedPosition + 1)
                )
                mCurrentDirs.subList(selectedPosition + 1, mCurrentDirs.size).clear()
            }
            ifShowDir()
        }
        ifShowDir()
    }

    /**
     * The breadcrumb row is hidden while it holds only the root entry and shown once a
     * subdirectory is open.
     */
    private fun ifShowDir() {
        if (findViewById<LinearLayout>(R.id.ll_dir).childCount <= 1)
            findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        else
            findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
    }

    private fun refreshSchedule() {
        // Without schedules this neither touches the items nor rebuilds the adapter.
        if (mSchedules.isEmpty()) return
        setItemSchedule()
        initRv()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nextDir(next: NextDirectory) {
        addDirText(next.item)
        initSelectData(next.item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        // The click toggles multi-select; the button is then forced visible because leaving
        // multi-select hides it.
        findViewById<TextView>(R.id.tv_select_all).performClick()
        findViewById<TextView>(R.id.tv_select_all).visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLastPlayState(updateLastPlayState: UpdateLastPlayState) {
        // Rebuilding the adapter is how the new last-played id reaches the list, since the adapter
        // receives it only when constructed.
        mLastPlayResId = updateLastPlayState.id
        initRv()
    }

    override fun retry() {
        // Reloads the directory via the presenter's default request and hides the resource list
        // frame.
        mPresenter?.requestDirectory()
        findViewById<FrameLayout>(R.id.fl_res_list).visibility = View.GONE
    }

    private fun pushToAudio() {
        val list = getSelectedRes()
        // With nothing selected a tip is shown; otherwise the speaker push screen opens and the
        // click on tv_select_all toggles selection mode back.
        if (list.size == 0) {
            showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
        } else {
            startActivity(PushToAudioActivity.initIntent(mContext, list))
            findViewById<TextView>(R.id.tv_select_all).performClick()
        }
    }

    private fun localPlay() {
        // Passing true clears ifContinue on every selected item before playback starts, changing
        // those items inside mResList itself.
        val list = getSelectedRes(true)
        if (list.size == 0) {
            showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
        } else {
            startActivity(AudioPlayActivity.initIntentRes(mContext, list))
            findViewById<TextView>(R.id.tv_select_all).performClick()
        }
    }

    /**
     * The presenter tidies mResList first, then items whose isSelect is set are copied into a new
     * list in mResList order; with none selected the list is empty.
     */
    private fun getSelectedRes(clearContinue: Boolean = false): ArrayList<ResBean.ItemsBean> {
        mPresenter?.tidyResList(mList, mResList, mCurrentChannelId)
        val list: ArrayList<ResBean.ItemsBean> = ArrayList()
        mResList.forEach {
            if (it.isSelect) {
                if (clearContinue)
                    it.ifContinue = false
                list.add(it)
            }
        }
        return list
    }

    companion object {
        /**
         * JvmStatic exposes the flag as a static field of the activity class, so every instance
         * shares one value; it is flipped by each tv_select_all click.
         */
        @JvmStatic
        var mMulti = false
    }
}
