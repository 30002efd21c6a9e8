/*
 * Lists a school channel's resources under a two-level category picker, and offers play, push,
 * share and collect on the whole list or on a multi-selection. getTypeList loads categories from a
 * local cache and then from the network. Its applyType fills the first spinner, and
 * addSecondTypeList builds the second level and sets currentRequestId. getContentList then loads
 * that id's items the same cache-then-network way into list, which the recycler adapter holds by
 * reference. Play and push first copy list into mAudioBeanList through list2ResList. The companion
 * flag multi tracks selection mode, and scrolling pins the multi-choose bar once onResume has
 * measured its offset.
 */
package com.xa.heard.activity

import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.SchoolTypeItemAdapter
import com.xa.heard.adapter.SpinnerSingleShowAdapter
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.extension.asBaseRes
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.response.SchoolTypeResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.scrollview.MyScrollView

import kotlinx.android.synthetic.main.activity_school_type.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click, checkbox, empty-layout retry and scroll listener, so each of these
 * callbacks is wired with `this` in clickListener and initView.
 */
class SchoolTypeActivity : AActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,EmptyLayout.EmptyRetry,
    MyScrollView.OnScrollListener {

    /**
     * Category id whose contents are shown. It is set by addSecondTypeList and the second spinner,
     * and compared in getContentList's callback to drop replies for an id that is no longer
     * selected.
     */
    private var currentRequestId: Long = 0

    /**
     * Scroll offset at which the multi-choose bar reaches the title bar's bottom. onResume
     * measures it once; while it stays 0, onScroll does nothing.
     */
    private var top = 0
    /**
     * Height of the multi-choose bar, used as top padding on the list while the bar is pinned so
     * the first row is not covered.
     */
    private var height = 0
    private var first = true
    /**
     * The multi-choose bar that onScroll moves between ll_content and fl_top.
     */
    private var view: View? = null
    private var title = ""
    private var poster = ""
    private var descr = ""
    private var channelId: Long = 0
    /**
     * Items of the current category. The adapter keeps this same instance, so it is cleared and
     * refilled rather than replaced.
     */
    private var list = ArrayList<SchoolDetailListResponse.DataBean.ModulesBean>()
    /**
     * Rebuilt from list by list2ResList before every play, push or selection query, so its flags
     * always mirror list.
     */
    private var mAudioBeanList = ArrayList<ResBean.ItemsBean>()
    private var firstTypeList = ArrayList<SchoolTypeResponse.DataBean>()
    private var secondTypeList = ArrayList<SchoolTypeResponse.DataBean>()
    private var resAdapter: SchoolTypeItemAdapter?=null
    /**
     * Maps an item id to its schedule text from the latest content response.
     */
    private var schedules: Map<String, String?> = HashMap()
    /**
     * Lazy so mContext is ready on first use; both adapters read the category lists by reference,
     * so clear and addAll show up after notifyDataSetChanged.
     */
    private val firstTypeAdapter : SpinnerSingleShowAdapter<SchoolTypeResponse.DataBean> by lazy {
        SpinnerSingleShowAdapter<SchoolTypeResponse.DataBean>(mContext, firstTypeList, true) { it.label ?: "" }
    }
    private val secondTypeAdapter : SpinnerSingleShowAdapter<SchoolTypeResponse.DataBean> by lazy {
        SpinnerSingleShowAdapter<SchoolTypeResponse.DataBean>(mContext, secondTypeList, true) { it.label ?: "" }
    }

    // Pins the multi-choose bar below the title bar once it has been scrolled past
    override fun onScroll(scrollY: Int) {
        // Example: with top 400, scrollY 200 only fades the title bar, and scrollY 450 moves the
        // bar into fl_top.
        if (top <= 0) return
        titleBarAlpha(scrollY)
        if (scrollY >= top) {
            if (view?.parent != fl_top) {
                ll_content.removeView(view)
                fl_top.addView(view)
                rc_serise_list.setPadding(0, height, 0, 0)
            }
        } else {
            if (view?.parent != ll_content) {
                fl_top.removeView(view)
                // The index counts from the end, so the bar goes back ahead of the last three
                // children of ll_content.
                ll_content.addView(view, ll_content.childCount - 3)
                rc_serise_list.setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun titleBarAlpha(scrollY: Int) {
        // The title bar fades in over the first top pixels, clamped to 0..1. For example, top 400
        // and scrollY 100 give 0.25. ll_multi is shown only while alpha is exactly 0.
        var alpha = scrollY / top.toFloat()
        if (alpha < 0) {
            alpha = 0f
        }
        if (alpha > 1) {
            alpha = 1f
        }
        val first = findViewById<View>(R.id.ll_multi)
        if (alpha <= 0) {
            first.visibility = View.VISIBLE
        } else first.visibility = View.GONE
        mTitleBar.alpha = alpha
    }

    /**
     * The empty layout's retry reloads the categories, which in turn reload the content.
     */
    override fun retry() {
        getTypeList()
    }
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_school_type)
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.findViewById<View>(R.id.ll_menu).setOnClickListener { finish() }
        mTitleBar.alpha = 0f
        // Must be set before any scroll event, since onScroll moves this view.
        view = ll_multi_choose
        setStatuBarTran()
        // Registered here and unregistered in onDestroy, pairing with the two @Subscribe handlers.
        EventBus.getDefault().register(this)
        // Must run before the poster, title and description are shown below.
        intentExtras()
        hideView()
        clickListener()
        iv_serise_img.setImageUrlFitCenter(PictureQuality.s800(poster))
        tv_serise_name.text = title
        tv_serise_des.text = descr
        btn_back.setOnClickListener { finish() }
    }

    private fun clickListener() {
        myScrollView.setOnScrollListener(this)
        tv_play_all.setOnClickListener(this)
        iv_play_all.setOnClickListener(this)
        tv_push_all.setOnClickListener(this)
        iv_push_all.setOnClickListener(this)
        tv_select_all.setOnClickListener(this)
        cb_select_all.setOnCheckedChangeListener(this)
        bottom_menu.menu({ play() }, { push() }, {
            if (getSelectList().isEmpty()) ToastUtil.show(R.string.please_select_res)
            else {
                share(*getSelectList().map { it.asBaseRes() }.toTypedArray())
                tv_select_all.performClick()
            }
        }, {
            if (getSelectList().isEmpty()) ToastUtil.show(R.string.please_select_res)
            else {
                collect(*getSelectList().map { it.asBaseRes() }.toTypedArray())
                tv_select_all.performClick()
            }
        })
    }

    private fun intentExtras() {
        // A missing id falls back to 0.
        channelId = intent.getLongExtra("id", 0)
        title = intent.getStringExtra("title") ?: ""
        poster = intent.getStringExtra("poster") ?: ""
        descr = intent.getStringExtra("descr") ?: ""
        mTitleBar.setTitle(title)
    }

    /**
     * Each spinner shows only when it has more than one option, but addSecondTypeList later calls
     * noDataHideSpinner, which sets the final visibility and enabled state.
     */
    private fun initSpinner() {
        //一级
        sp_serise_type?.visibility = if (firstTypeList.size > 1) View.VISIBLE else View.GONE
        sp_serise_type?.apply {
            adapter = firstTypeAdapter
            // Picking a first-level item rebuilds the second level, which resets currentRequestId,
            // and reloads the content.
            setOnItemSelectedListener { parent, view, position, id,first ->
                addSecondTypeList(position)
                getContentList()
            }
        }
        //二级
        sp_grade?.visibility = if(secondTypeList.size > 1) View.VISIBLE else View.GONE
        sp_grade?.apply {
            adapter = secondTypeAdapter
            setOnItemSelectedListener { parent, view, position, id, first->
                if(secondTypeList.size<=position)return@setOnItemSelectedListener
                currentRequestId = secondTypeList[position].id
                getContentList()
                secondTypeAdapter.setSelect(position)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Measures after one second so layout has completed. `first` keeps the offsets from being
        // remeasured on later resumes.
        Handler().postDelayed({
            if (first) {
                top = ll_multi_choose.top - mTitleBar.bottom
                height = ll_multi_choose.height
                first = false
            }
        }, 1000)
        bottomPlayView.setResume()
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Lets the bottom play view see every touch before normal dispatch.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
    override fun onDestroy() {
        super.onDestroy()
        bottomPlayView.clear()
        EventBus.getDefault().unregister(this)
        // multi lives in the companion, so it is reset here to keep it from leaking into the next
        // instance.
        multi = false
    }
    /**
     * Cached items are shown at once, then the server is asked with the cached timestampLast, or
     * "0" when nothing is cached. A reply with needRefresh 0 keeps the cached list and only
     * applies schedules. A reply with 1, or a missing value, replaces and caches the list.
     */
    private fun getContentList() {
        val dataFromDB = SchoolDetailListResponse.getDataFromDB(currentRequestId)
        if (dataFromDB != null) {
            list.clear()
            val res_list = dataFromDB.data?.res_list ?: ArrayList()
            list.addAll(res_list)
            initRecyclerView()
        }
        val timestampLast = dataFromDB?.data?.timestampLast ?: "0"
        // Captured so a reply for a category the user has since left is discarded.
        val requestId = currentRequestId
        Request.request(HttpUtil.res().schoolResDetail(timestampLast, User.orgId(), currentRequestId), "学校详情列表", object : Result<SchoolDetailListResponse>() {
            override fun over(success: Boolean) {
            }

            override fun get(response: SchoolDetailListResponse?) {
                if (requestId != currentRequestId) return
                saveLastPlayResToDB(response)
                schedules = response?.schedules ?: HashMap()
                val needRefresh = response?.data?.needRefresh?:1
                if(needRefresh == 0)refreshSchedule()
                if (needRefresh == 1) {
                    response?.saveDataToDB(currentRequestId)
                    list.clear()
                    val res_list = response?.data?.res_list
                    list.addAll(res_list!!)
                    initRecyclerView()
                }
            }
        })
    }

    /**
     * Keeps one PlayRecords entry per category id string, creating it if absent. resId is
     * overwritten only when the reply carries a last played id, and showPop later checks whether
     * this record exists.
     */
    fun saveLastPlayResToDB(response: SchoolDetailListResponse?) {
        var dataFromDB = PlayRecords.getDataFromDB(currentRequestId.toString())
        if(dataFromDB == null){
            dataFromDB = PlayRecords()
            dataFromDB.id = currentRequestId.toString()
        }
        response?.last_play_res_id?.let { dataFromDB.resId = it }
        dataFromDB.saveDataToDB()
    }

    fun refreshSchedule(){
        // With no schedules, the cached list and adapter are left untouched.
        if(schedules.isEmpty())return
        setItemSchedule()
        initRecyclerView()
    }

    private fun setItemSchedule() {
        if(schedules.isEmpty())return
        list.forEach {
            // Items with no schedule entry get an empty string.
            it.schedule = schedules[it.id]?:""
        }
    }

    /**
     * The first call creates the adapter over list. Later calls only pass the current id and
     * notify, which is why list must stay the same instance.
     */
    private fun initRecyclerView() {
        // Returns early when the recycler view is unavailable.
        rc_serise_list?:return
        if(resAdapter == null){
            RvUtil.initRvLinear(rc_serise_list, applicationContext)
            resAdapter = SchoolTypeItemAdapter(R.layout.item_audio_push, list,currentRequestId, this)
            rc_serise_list.adapter = resAdapter
        }else{
            resAdapter?.setId(currentRequestId)
            resAdapter?.notifyDataSetChanged()
        }
    }

    private fun hideView() {
        iv_serise_detial.visibility = View.GONE
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        emptyLayout.showBack()
        getTypeList()
    }

    /**
     * Cached categories are applied first, then the server reply is applied only when ret is true
     * and needRefresh is 1. In that case applyType runs again, reselects position 0 and reloads
     * the content.
     */
    private fun getTypeList() {
        fun applyType(list: ArrayList<SchoolTypeResponse.DataBean>) {
            firstTypeList.clear()
            firstTypeList.addAll(list)
            if (firstTypeList.isEmpty()) emptyLayout.showNoData(mContext.getString(R.string.no_data))
            else emptyLayout.show()
            initSpinner()
            addSecondTypeList(0)
            getContentList()
        }

        val dataFromDB = SchoolTypeResponse.getDataFromDB(channelId)
        if (dataFromDB != null) {
            val list: ArrayList<SchoolTypeResponse.DataBean> = dataFromDB.data ?: ArrayList()
            applyType(list)
        }
        val timestampLast = dataFromDB?.timestampLast ?: "0"
        Request.request(HttpUtil.res().schoolResTypes(timestampLast, User.orgId(), channelId),
                "学校分类",
                object : Result<SchoolTypeResponse>() {
            override fun get(response: SchoolTypeResponse?) {
                if(response?.ret == true){
                    if(response.needRefresh==1){
                        response.saveToDb(channelId)
                        val list = response.data ?: ArrayList()
                        applyType(list)
                    }
                }
            }

            override fun over(success: Boolean) {
            }
        })

    }

    /**
     * With no first-level items both spinners are hidden. A spinner with exactly one option stays
     * visible but disabled, and with two or more it can be opened.
     */
    private fun noDataHideSpinner() {
        if (firstTypeList.isEmpty()) {
            sp_serise_type?.visibility = View.GONE
            sp_grade?.visibility = View.GONE
        } else {
            sp_serise_type?.visibility = View.VISIBLE
            sp_grade.visibility = View.VISIBLE
            sp_serise_type?.isClickable = firstTypeList.size > 1
            sp_serise_type?.isEnabled = firstTypeList.size > 1
        }
        if(secondTypeList.isEmpty()){
            sp_grade?.visibility = View.GONE
        }else if(secondTypeList.size >= 1){
            sp_grade?.visibility = View.VISIBLE
            sp_grade?.isClickable = secondTypeList.size > 1
            sp_grade?.isEnabled = secondTypeList.size > 1
        }
    }

    /**
     * Example: a parent with children [A, B] gives [All, A, B], where All carries the parent's id
     * and currentRequestId becomes that id. Children [A] give [A] with id A. No children give an
     * empty list and the parent's id.
     */
    private fun addSecondTypeList(position : Int) {
        secondTypeList.clear()
        firstTypeAdapter.setSelect(position)
        if(firstTypeList.isNotEmpty()){
            // Assumes the selected first-level item carries a children list.
            secondTypeList.addAll(firstTypeList[position].children!!)
            if(secondTypeList.size > 1){
                val bean = SchoolTypeResponse.DataBean()
                bean.id = firstTypeList[position].id
                bean.label = mContext.getString(R.string.title_all)
                secondTypeList.add(0, bean)
            }
            sp_grade.setSelection(0)
            if(secondTypeList.size>0)secondTypeAdapter.setSelect(0)
            currentRequestId = if(secondTypeList.size == 0)firstTypeList[position].id else secondTypeList[0].id
            secondTypeAdapter.notifyDataSetChanged()
        }
        noDataHideSpinner()
    }
    /**
     * Redraws the list so it reflects the latest last-play state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLastPlayState(updateLastPlayState: UpdateLastPlayState) {
        initRecyclerView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_play_all -> showPop()
            R.id.iv_play_all -> showPop()
            R.id.tv_push_all -> showPushPop()
            R.id.iv_push_all -> showPushPop()
            R.id.tv_select_all -> {
                // Selection mode is allowed only once the list adapter exists.
                if (rc_serise_list.adapter == null) return
                setMultiSelect(!multi)
            }
        }
    }

    private fun showPushPop() {
        list2ResList()
        PopUtil.choosePushMode(this, iv_push_all, mAudioBeanList)
    }

    /**
     * Every built item is tagged "O" with the current category id. isSelect is copied from each
     * item's select flag, and a null name or id becomes an empty string.
     */
    private fun list2ResList() {
        mAudioBeanList.clear()
        list.forEach{
            val bean = ResBean.ItemsBean()
            bean.channelId = currentRequestId.toString()
            bean.file_path = it.file_path
            bean.duration = it.duration
            bean.poster = it.poster
            bean.name = it.name ?: ""
            bean.from = "O"
            bean.descr = it.descr
            bean.isSelect = it.select
            bean.res_id = it.id ?: ""
            mAudioBeanList.add(bean)
        }
    }

    /**
     * An empty list shows a toast. Fewer than three items with no play record for this category
     * play at once. Otherwise a popup offers continue, play all or random play.
     */
    private fun showPop() {
        list2ResList()
        if (mAudioBeanList.isEmpty()) {
            Toast.makeText(applicationContext, R.string.now_res_is_empty, Toast.LENGTH_SHORT).show()
            return
        }
        mAudioBeanList.forEach{ it.ifContinue = false;it.from = "O" }

        // Example: two items and no PlayRecords entry skip the popup and go straight to sendMsg.
        if (mAudioBeanList.size < 3 && PlayRecords.getDataFromDB(currentRequestId.toString()) == null) {
            sendMsg(mAudioBeanList)
            return
        }

        PopUtil.choosePlayMode(this, iv_play_all, currentRequestId, mAudioBeanList,
                object : PopUtil.PlayMode {
                    override fun continuePlay(position: Int, playSeek: Int) {
                        sendMsgWithPosition(mAudioBeanList, position)
                    }

                    override fun allPlay() {
                        sendMsg(mAudioBeanList)
                    }

                    override fun randomPlay() {
                        if (mAudioBeanList.size > 0) sendMsg(mAudioBeanList)
                        else Toast.makeText(applicationContext, R.string.now_res_is_empty, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * true enters selection mode with every item unselected and the play/push controls hidden.
     * false leaves it with every item's select set to true, and also hides tv_select_all until
     * multiPlay shows it again.
     */
    private fun setMultiSelect(bool: Boolean) {
        if (bool) {
            mAudioBeanList.forEach { it.isSelected = false }
            list.forEach {it.select = false}
            bottom_menu.visibility = View.VISIBLE
            tv_select_all.isSelected = true
            tv_select_all.setText(R.string.cancel)
            cb_select_all.visibility = View.VISIBLE
            iv_play_all.visibility = View.GONE
            tv_play_all.visibility = View.GONE
            iv_push_all.visibility = View.GONE
            tv_push_all.visibility = View.GONE
        } else {
            cb_select_all.isChecked = false
            mAudioBeanList.forEach { it.isSelected = true }
            list.forEach {it.select = true}
            tv_select_all.isSelected = false
            bottom_menu.visibility = View.GONE
            tv_select_all.visibility = View.GONE
            cb_select_all.visibility = View.GONE
            iv_play_all.visibility = View.VISIBLE
            tv_play_all.visibility = View.VISIBLE
            iv_push_all.visibility = View.VISIBLE
            tv_push_all.visibility = View.VISIBLE
        }
        // Callers pass !multi, so this toggle leaves multi equal to bool.
        multi = !multi
        initRecyclerView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        tv_select_all.performClick()
        tv_select_all.visibility = View.VISIBLE
    }

    /**
     * The select-all checkbox sets or clears the flag on every item, and the list is redrawn.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mAudioBeanList.forEach{it.isSelect = isChecked}
        list.forEach{it.select = isChecked}
        initRecyclerView()
    }

    /**
     * Plays only the selected items, then clicks tv_select_all to leave selection mode.
     */
    private fun play() {
        if (getSelectList().isEmpty()) {
            ToastUtil.show(R.string.select_a_resource)
            return
        }
        mAudioBeanList.forEach{it.ifContinue = false}
        sendMsg(getSelectList())
        tv_select_all.performClick()
    }

    private fun push() {
        if (getSelectList().isEmpty()) {
            ToastUtil.show(R.string.select_a_resource)
            return
        }
        // Hands the selected items to the push screen, then leaves selection mode the same way
        // play does.
        startActivity(PushToAudioActivity.initIntent(mContext,getSelectList()))
        tv_select_all.performClick()
    }

    /**
     * Rebuilds mAudioBeanList from list on each call and keeps the items whose isSelect is set. It
     * returns an empty list when none are selected.
     */
    private fun getSelectList(): ArrayList<ResBean.ItemsBean> {
        list2ResList()
        val  list = ArrayList<ResBean.ItemsBean>()
        this.mAudioBeanList.forEach{
            if(it.isSelect)list.add(it)
        }
        return if(list.isEmpty())ArrayList() else list
    }

    /**
     * Static, so every instance of this screen shares one selection-mode flag.
     */
    companion object {
        @JvmStatic
        var multi = false
    }


}
