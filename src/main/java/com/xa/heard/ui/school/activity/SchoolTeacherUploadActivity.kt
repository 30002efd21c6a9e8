/*
 * Shows one school channel's header and its resource list, filtered by two cascading spinners,
 * with play, push, share and collect actions over all or selected items. initData reads the intent
 * extras and asks the presenter for the filter types. callbackSchoolFilterThree fills the first
 * spinner, lets addSecondTypeList pick the second level and the request id, then asks for the
 * detail data, which callbackSchoolDetailData puts into mList and the RecyclerView. mList holds
 * the selection state, and the play, push, share and collect paths first rebuild mAudioBeanList
 * from it through list2ResList. Multi-select mode lives in the static
 * SchoolTeacherUploadPresenter.mMulti, which setMultiSelect flips and onDestroy resets, while
 * scrolling fades in the title bar and pins the multi-choose bar below it.
 */
package com.xa.heard.ui.school.activity

import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.adapter.SchoolTypeItemAdapter
import com.xa.heard.adapter.SpinnerSingleShowAdapter
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.extension.asBaseRes
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.school.presenter.SchoolTeacherUploadPresenter
import com.xa.heard.ui.school.view.SchoolTeacherUploadView
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.response.SchoolTypeResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.widget.BottomMenu
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.Spinner
import com.xa.heard.widget.scrollview.GrayScaleImageView
import com.xa.heard.widget.scrollview.MyScrollView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the presenter's view callbacks and the click, checkbox, retry and scroll listeners
 * itself, so all of them read and change the same fields below.
 */
class SchoolTeacherUploadActivity : AActivity(), SchoolTeacherUploadView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, EmptyLayout.EmptyRetry, MyScrollView.OnScrollListener {
    /**
     * Kept as text from the intent and parsed only in getChannelId; the "0" default parses to 0
     * when the extra is absent.
     */
    private var mChannelId = "0"
    private var mTitle = ""
    private var mPoster=""
    private var mDescr = ""

    private lateinit var mList: ArrayList<SchoolDetailListResponse.DataBean.ModulesBean>
    /**
     * Id stamped into each built item's channelId and returned by getCurrentRequestId; stays 0
     * until addSecondTypeList or the grade spinner sets it.
     */
    private var mCurrentRequestId: Long = 0
    /**
     * Derived from mList: list2ResList clears and refills it, so changes made only to its items
     * last until the next rebuild.
     */
    private var mAudioBeanList = ArrayList<ResBean.ItemsBean>()
    private var mPresenter: SchoolTeacherUploadPresenter? = null
    private lateinit var mResAdapter: SchoolTypeItemAdapter
    private var mFirstTypeList = ArrayList<SchoolTypeResponse.DataBean>()
    private var mSecondTypeList = ArrayList<SchoolTypeResponse.DataBean>()
    /**
     * Scroll offset at which the multi-choose bar meets the title bar's bottom, and that bar's
     * height; both stay 0 until measured in onResume.
     */
    private var mTop = 0
    private var mHeight = 0
    private var mSearchOrgId=""
    override fun initView() {
        super.initView()
        mList = ArrayList()
        setContentView(R.layout.activity_school_type)
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this)
        mPresenter = SchoolTeacherUploadPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.setRightText("跳过")
        mTitleBar.findViewById<View>(R.id.tv_skip).setOnClickListener {
            finish()
        }
        // Starts fully transparent; titleBarAlpha raises it as the page scrolls.
        mTitleBar.setAlpha(0F)
        mView = findViewById(R.id.ll_multi_choose)
        setStatuBarTran()
        // Extras must be read before the header views below are filled from mTitle, mPoster and
        // mDescr.
        intentExtras()
        hideView()
        clickListener()
        findViewById<GrayScaleImageView>(R.id.iv_serise_img).setImageUrlFitCenter(PictureQuality.s800(mPoster))
        findViewById<TextView>(R.id.tv_serise_name).text = mTitle
        findViewById<TextView>(R.id.tv_serise_des).text = mDescr
        findViewById<ImageView>(R.id.btn_back).setOnClickListener{
            finish()
        }
        emptyLayout.showBack()
        // Starts the load chain: the result arrives in callbackSchoolFilterThree, which then
        // requests the detail list.
        mPresenter?.requestSchoolResFilterThree()
    }

    /**
     * 获取传过来的值
     */
    private fun intentExtras() {
        mChannelId = intent.getStringExtra("channel_id") ?: "0"
        mTitle = intent.getStringExtra("title") ?: ""
        mPoster = intent.getStringExtra("poster") ?: ""
        mDescr = intent.getStringExtra("descr") ?: ""
        mSearchOrgId = intent.getStringExtra("search_org_id") ?: ""
        mTitleBar.setTitle(mTitle)
    }

    /**
     * 多选
     */
    private lateinit var mView: View
    private fun clickListener() {
        findViewById<MyScrollView>(R.id.myScrollView).setOnScrollListener(this)
        findViewById<TextView>(R.id.tv_play_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_push_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_push_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener(this)
        // The four lambdas are play, push, share and collect in that order. Share and collect
        // convert each selected item with asBaseRes; like play and push they warn when nothing is
        // selected, and afterwards they click the select-all text, which leaves multi-select mode.
        findViewById<BottomMenu>(R.id.bottom_menu).menu(
                {play()},{push()},{if (getSelectList().isEmpty()){StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_res))}else{share(*getSelectList().map { it.asBaseRes() }.toTypedArray()); findViewById<TextView>(R.id.tv_select_all).performClick()}},
                {if (getSelectList().isEmpty()){StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_res))}else{collect(*getSelectList().map { it.asBaseRes() }.toTypedArray()); findViewById<TextView>(R.id.tv_select_all).performClick()}}
        )
    }

    private fun play(){
        // getSelectList rebuilds mAudioBeanList from mList, so the selection comes from each
        // module's select field.
        if (getSelectList().isEmpty()){
            StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_res))
        }else{
            mAudioBeanList.forEach { it.ifContinue = false }
            sendMsg(getSelectList())
            // Clicking the select-all text after sending goes through onClick and leaves
            // multi-select mode.
            findViewById<TextView>(R.id.tv_select_all).performClick()
        }
    }
    private fun push(){
        if (getSelectList().isEmpty()){
            StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_res))
        }else{
            startActivity(PushToAudioActivity.initIntent(mContext, getSelectList()))
            findViewById<TextView>(R.id.tv_select_all).performClick()
        }
    }
    private fun hideView() {
        findViewById<ImageView>(R.id.iv_serise_detial).visibility = View.GONE
    }

    /**
     * Returns a new list of the rebuilt items whose isSelect is true; it is empty when nothing is
     * selected and never null.
     */
    private fun getSelectList(): ArrayList<ResBean.ItemsBean> {
        list2ResList()
        val selectList = ArrayList<ResBean.ItemsBean>()
        mAudioBeanList.forEach {
            if (it.isSelect) selectList.add(it)
        }
        return if (selectList.isEmpty()) {
            ArrayList()
        } else {
            selectList
        }
    }

    /**
     * Maps every module in mList, in order, to a fresh ItemsBean tagged with the current request
     * id and from "O"; a missing name or id becomes an empty string. Example: three modules with
     * only the second selected give three items, and only the second has isSelect true.
     */
    private fun list2ResList() {
        mAudioBeanList.clear()
        mList.forEach {
            val item = ResBean.ItemsBean()
            item.channelId = mCurrentRequestId.toString()
            item.file_path = it.file_path
            item.duration = it.duration
            item.poster = it.poster
            item.name = it.name ?: ""
            item.from = "O"
            item.descr = it.descr
            item.isSelect = it.select
            item.res_id = it.id ?: ""
            mAudioBeanList.add(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Measured once, one second after the first resume; mFirst stops later resumes from
        // measuring again. Example: bar top 600 and title bar bottom 150 give mTop 450.
        Handler().postDelayed({
            if (mFirst) {
                mTop = findViewById<LinearLayout>(R.id.ll_multi_choose).top - mTitleBar.bottom
                mHeight = findViewById<LinearLayout>(R.id.ll_multi_choose).height
                mFirst = false
            }
        }, 1000L)
        bottomPlayView.setResume()
        // Shows the no-network state while no types have loaded, with this screen as the retry handler.
        if (mFirstTypeList.isEmpty()) emptyLayout.showNoNet(mContext.getString(R.string.school_my_resource_not_network), this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch goes to the bottom player view first, then normal dispatch continues.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Left empty: this screen fills its list only through callbackSchoolDetailData.
     */
    override fun getNetResultResListData(list: List<SchoolDetailListResponse.DataBean.ModulesBean>) {
    }

    /**
     * 获取数据
     */
    override fun callbackSchoolDetailData(list: List<SchoolDetailListResponse.DataBean.ModulesBean>) {
        // Replaces the list contents in place, then builds or refreshes the adapter.
        mList.clear()
        mList.addAll(list)
        initRecyclerView()
    }

    override fun callbackSchoolFilterThree(list: List<SchoolTypeResponse.DataBean>) {
        mFirstTypeList.clear()
        mFirstTypeList.addAll(list)

        // An empty result shows the no-data state; otherwise show() brings the content back.
        if (mFirstTypeList.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.questionnaire_setting_list_null))
        } else {
            emptyLayout.show()
        }

        // initSpinner attaches adapters and listeners first. addSecondTypeList(0) then fills the
        // second level, sets mCurrentRequestId and fixes spinner visibility, so the detail request
        // below uses the first type's ids.
        initSpinner()
        addSecondTypeList(0)
        mPresenter?.requestSchoolDetailData()

    }

    /**
     * Precondition: the search_org_id extra must hold a decimal long, because toLong throws
     * NumberFormatException otherwise.
     */
    override fun getStudentSearchChannelOrgId(): Long {
        return mSearchOrgId.toLong()
    }

    override fun getCurrentRequestId(): Long {
        return mCurrentRequestId
    }

    override fun getChannelId(): Long {
        return mChannelId.toLong()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_play_all ,R.id.iv_play_all->showPop()
            R.id.tv_push_all , R.id.iv_push_all-> showPushPop()
            R.id.tv_select_all -> {
                // Ignored until the first detail result has set the adapter in initRecyclerView.
                findViewById<RecyclerView>(R.id.rc_serise_list).adapter ?: return
                // Passes the mode being entered, the opposite of the current static flag.
                setMultiSelect(!SchoolTeacherUploadPresenter.mMulti)
            }
        }
    }

    /**
     * bool is the mode being entered, and every selection in mList is cleared either way. Entering
     * shows the bottom menu, the cancel text and the select-all checkbox and hides the play-all
     * and push-all controls. Leaving reverses this and also hides the select-all text, which a
     * MultiClick event shows again.
     */
    private fun setMultiSelect(bool: Boolean){
        mAudioBeanList.forEach { it.isSelected = !bool }
        mList.forEach { it.select = false }
        if (bool) {
            findViewById<BottomMenu>(R.id.bottom_menu).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_select_all).isSelected = true
            findViewById<TextView>(R.id.tv_select_all).text = mContext.getString(R.string.cancel)
            findViewById<CheckBox>(R.id.cb_select_all).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_play_all).visibility = View.GONE
            findViewById<TextView>(R.id.tv_play_all).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_push_all).visibility = View.GONE
            findViewById<TextView>(R.id.tv_push_all).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_select_all).isSelected = false
            findViewById<BottomMenu>(R.id.bottom_menu).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_all).visibility = View.GONE
            // If the box was checked, unchecking it fires onCheckedChanged(false), which clears
            // every selection and rebinds the list.
            findViewById<CheckBox>(R.id.cb_select_all).isChecked = false
            findViewById<CheckBox>(R.id.cb_select_all).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_play_all).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_play_all).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_push_all).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_push_all).visibility = View.VISIBLE
        }
        // The flag flips only after the views are updated, so initRecyclerView rebinds with the
        // new mode.
        SchoolTeacherUploadPresenter.mMulti = !SchoolTeacherUploadPresenter.mMulti
        initRecyclerView()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The select-all state is copied to every item in both lists.
        mAudioBeanList.forEach { it.isSelect = isChecked }
        mList.forEach { it.select = isChecked }
        initRecyclerView()
    }

    /**
     * 展示推送窗口
     */
    private fun showPushPop() {
        // The push popup gets the full rebuilt list, not only the selected items.
        list2ResList()
        PopUtil.choosePushMode(this, findViewById(R.id.iv_push_all), mAudioBeanList)
    }

    private var mFirst = true
    private fun initRecyclerView() {
        // The first call creates and sets the adapter, which also lets the select-all click
        // through; later calls pass the current request id and refresh.
        if (!::mResAdapter.isInitialized) {
            RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.rc_serise_list), mContext)
            mResAdapter = SchoolTypeItemAdapter(R.layout.item_audio_push, mList, mCurrentRequestId, this)
            findViewById<RecyclerView>(R.id.rc_serise_list).adapter = mResAdapter
        } else {
            mResAdapter.setId(mCurrentRequestId)
            mResAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 展示顺序播放弹窗
     */
    private fun showPop() {
        //创建并显示popWindow
        list2ResList()
        if (mAudioBeanList.isEmpty()) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.now_res_is_empty))
            return
        }
        mAudioBeanList.forEach {
            it.ifContinue = false
            it.from = "O"
        }
        // The play-mode popup appears when there are three or more items or a play record exists
        // for the current id; otherwise everything plays at once. Example: two items and no record
        // are sent straight away.
        if (mAudioBeanList.size >= 3 || PlayRecords.getDataFromDB(mCurrentRequestId.toString()) != null) {
            PopUtil.choosePlayMode(this, findViewById(R.id.iv_play_all), mCurrentRequestId, mAudioBeanList, object : PopUtil.PlayMode {
                override fun continuePlay(pos: Int, seekPos: Int) {
                    // Sends from pos to the end: pos 2 of five items sends items 2, 3 and 4.
                    sendMsg(mAudioBeanList.subList(pos, mAudioBeanList.size))
                }

                override fun allPlay() {
                    sendMsg(mAudioBeanList)
                }

                override fun randomPlay() {
                    if (mAudioBeanList.size > 0) {
                        sendMsg(mAudioBeanList)
                    } else {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.now_res_is_empty))
                    }
                }
            })
        } else {
            sendMsg(mAudioBeanList)
        }
    }

    /**
     * Called from the no-network state shown in onResume; restarts the same chain as initData.
     */
    override fun retry() {
        mPresenter?.requestSchoolResFilterThree()

    }

    /**
     * Built on first use over the type lists themselves. Those lists are only cleared and
     * refilled, never reassigned, so the adapters keep getting the current entries.
     */
    private val mSpinnerOneAdapter: SpinnerSingleShowAdapter<SchoolTypeResponse.DataBean> by lazy {
        SpinnerSingleShowAdapter(mContext, mFirstTypeList, showSelect = true) { it.label ?: "" }
    }
    private val mSpinnerTwoAdapter: SpinnerSingleShowAdapter<SchoolTypeResponse.DataBean> by lazy {
        SpinnerSingleShowAdapter(mContext, mSecondTypeList, showSelect = true) { it.label ?: "" }
    }

    private fun initSpinner() {
        val spSeriseType = findViewById<Spinner>(R.id.sp_serise_type)
        // The visibility set here is replaced right away by noDataHideSpinner, which
        // addSecondTypeList calls next in callbackSchoolFilterThree.
        spSeriseType?.visibility = if (mFirstTypeList.size > 1) View.VISIBLE else View.GONE
        spSeriseType?.apply {
            adapter = mSpinnerOneAdapter
            // Choosing a first-level type rebuilds the second list, resets the request id and
            // reloads the detail list.
            onItemSelectedListener = { _, _, pos, _, _ ->
                addSecondTypeList(pos)
                mPresenter?.requestSchoolDetailData()
            }
        }
        val spGrade = findViewById<Spinner>(R.id.sp_grade)
        spGrade?.visibility = if (mSecondTypeList.size > 1) View.VISIBLE else View.GONE
        spGrade?.apply {
            adapter = mSpinnerTwoAdapter
            onItemSelectedListener = onItemSelectedListener@{ _, _, pos, _, _ ->
                if (mSecondTypeList.size <= pos){
                    return@onItemSelectedListener
                }
                mCurrentRequestId = mSecondTypeList[pos].id
                mPresenter?.requestSchoolDetailData()
                mSpinnerTwoAdapter.setSelect(pos)
            }
        }
    }

    /**
     * pos indexes mFirstTypeList and is only used when that list has entries. Example: parent id
     * 10 with children 11 and 12 gives [All(10), 11, 12] and request id 10; a single child 11
     * gives [11] and id 11; no children give an empty list and id 10.
     */
    private fun addSecondTypeList(pos: Int) {
        mSecondTypeList.clear()
        mSpinnerOneAdapter.setSelect(pos)
        if (mFirstTypeList.isNotEmpty()) {
            // Each first-level entry must carry a non-null children list; a null one throws here.
            mSecondTypeList.addAll(mFirstTypeList[pos].children!!)
            if (mSecondTypeList.size > 1) {
                // The added "all" entry reuses the parent's id, so choosing it requests the whole
                // first-level type.
                mSecondTypeList.add(0, SchoolTypeResponse.DataBean().apply {
                    id = mFirstTypeList[pos].id
                    label = mContext.getString(R.string.title_all)
                })
            }
            findViewById<Spinner>(R.id.sp_grade).setSelection(0)
            if (!mSecondTypeList.isEmpty()){
                mSpinnerTwoAdapter.setSelect(0)
            }
            mCurrentRequestId = if (mSecondTypeList.size == 0) mFirstTypeList[pos].id else mSecondTypeList[0].id
            mSpinnerTwoAdapter.notifyDataSetChanged()
        }
        noDataHideSpinner()
    }

    /**
     * Final visibility rule: a level with entries is shown, but it is clickable and enabled only
     * with more than one entry; an empty level is hidden. Example: one first type with the single
     * child 11 shows both spinners, both disabled.
     */
    private fun noDataHideSpinner() {
        if (mFirstTypeList.isEmpty()) {
            findViewById<Spinner>(R.id.sp_serise_type)?.visibility = View.GONE
            findViewById<Spinner>(R.id.sp_grade)?.visibility = View.GONE
        } else {
            findViewById<Spinner>(R.id.sp_serise_type)?.visibility = View.VISIBLE
            findViewById<Spinner>(R.id.sp_grade).visibility = View.VISIBLE
            findViewById<Spinner>(R.id.sp_serise_type)?.isClickable = mFirstTypeList.size > 1
            findViewById<Spinner>(R.id.sp_serise_type)?.isEnabled = mFirstTypeList.size > 1
        }
        if (mSecondTypeList.isEmpty()) {
            findViewById<Spinner>(R.id.sp_grade)?.visibility = View.GONE
        } else {
            if (mSecondTypeList.size >= 1) {
                findViewById<Spinner>(R.id.sp_grade)?.visibility = View.VISIBLE
                findViewById<Spinner>(R.id.sp_grade)?.isClickable = mSecondTypeList.size > 1
                findViewById<Spinner>(R.id.sp_grade)?.isEnabled = mSecondTypeList.size > 1
            }
        }
    }

    override fun onScroll(scrollY: Int) {
        // Nothing happens until onResume has measured mTop.
        if (mTop <= 0) return
        titleBarAlpha(scrollY)
        // Past mTop the multi-choose bar moves into fl_top, and the list gets top padding equal to
        // the bar's height so its first rows stay uncovered; scrolling back returns the bar. The
        // parent checks make each move happen once per crossing.
        if (scrollY >= mTop) {
            if (mView.parent != findViewById<FrameLayout>(R.id.fl_top)){
                findViewById<LinearLayout>(R.id.ll_content).removeView(mView)
                findViewById<FrameLayout>(R.id.fl_top).addView(mView)
                findViewById<RecyclerView>(R.id.rc_serise_list).setPadding(0,mHeight,0,0)
            }
        } else {
            if (mView.parent != findViewById<LinearLayout>(R.id.ll_content)){
                findViewById<FrameLayout>(R.id.fl_top).removeView(mView)
                // Reinserted at childCount-3, counted after removal, so three children stay below
                // it; with five remaining children it goes to index 2.
                findViewById<LinearLayout>(R.id.ll_content).addView(mView,findViewById<LinearLayout>(R.id.ll_content).childCount-3)
                findViewById<RecyclerView>(R.id.rc_serise_list).setPadding(0,0,0,0)
            }
        }
    }

    private fun titleBarAlpha(scrollY: Int) {
        // Alpha is scrollY/mTop clamped to 0..1: with mTop 450, a scroll of 225 gives 0.5 and
        // anything past 450 gives 1. The divider line shows only at zero or negative scroll.
        val f = scrollY / mTop.toFloat()
        mTitleBar.setAlpha(if (f<0) 0F else if (f>1) 1F else f)
        if (f<=0){
            findViewById<View>(R.id.dv_title_bar_line).visibility = View.VISIBLE
        }else{
            findViewById<View>(R.id.dv_title_bar_line).visibility = View.GONE
        }
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }


    /**
     * Any last-play-state event rebinds the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLastPlayState(updateLastPlayState: UpdateLastPlayState) {
        initRecyclerView()
    }

    /**
     * Toggles multi-select through the same click path, then makes the select-all text visible,
     * since leaving multi-select hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        findViewById<TextView>(R.id.tv_select_all).performClick()
        findViewById<TextView>(R.id.tv_select_all).visibility = View.VISIBLE
    }


    override fun onDestroy() {
        super.onDestroy()
        bottomPlayView?.clear()
        EventBus.getDefault().unregister(this)
        // The flag is static, so it is reset here and the next instance starts out of
        // multi-select.
        SchoolTeacherUploadPresenter.mMulti = false
        Request.stopRequestUrl()
    }

}
