/*
 * Shows one school resource series: a header filled from intent extras, two linked filter
 * spinners, and the list of modules for the chosen filter. initView sets the layout, registers
 * with EventBus and creates the presenter, and initData then asks the presenter for the
 * first-level types. callbackSchoolFilterThree fills the spinners and sets mCurrentRequestId,
 * while spinner selections ask for detail data that comes back through callbackSchoolDetailData
 * into mList. Play, push, share and collect act on items copied from mList into mAudioBeanList.
 * The multi-select flag mMulti lives in the presenter's companion object, so it is shared, and
 * onDestroy resets it.
 */
package com.xa.heard.ui.school.activity

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton

import com.google.android.material.appbar.AppBarLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.adapter.SchoolTypeItemAdapter
import com.xa.heard.adapter.SpinnerSingleShowAdapter
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.school.presenter.SchoolTeacherUploadPresenter
import com.xa.heard.ui.school.presenter.SchoolTeacherUploadPresenter.Companion.mMulti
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
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_school_teacher_upload.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, the click listener for the header buttons, the listener for the
 * select-all checkbox and the retry target of emptyLayout.
 */
class SchoolTeacherUploadNActivity : AActivity(), SchoolTeacherUploadView, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, EmptyLayout.EmptyRetry {
    /**
     * Id of the selected filter node, set by addSecondTypeList or the grade spinner; it goes to
     * the adapter, becomes channelId on every copied item and is the key for PlayRecords lookups.
     */
    private var mCurrentRequestId: Long = 0
    private var mPresenter: SchoolTeacherUploadPresenter? = null
    private var mResAdapter: SchoolTypeItemAdapter? = null
    /**
     * getChannelId parses this with toLong, so the extra must be numeric; the default "0" parses
     * to 0.
     */
    private var mChannelId = "0"
    private var mTitle = ""
    private var mPoster = ""
    private var mDescr = ""
    /**
     * Server modules for the current filter. The adapter is built over this same list object, so
     * it is only ever cleared and refilled in place, and each module's select flag is where
     * selection is kept.
     */
    private var mList = ArrayList<SchoolDetailListResponse.DataBean.ModulesBean>()
    /**
     * Rebuilt from mList on every list2ResList call, so changes made to these items are lost at
     * the next rebuild.
     */
    private var mAudioBeanList = ArrayList<ResBean.ItemsBean>()
    /**
     * First-level types; the lazy spinner adapters wrap these two list objects, so both are
     * changed in place and then notified.
     */
    private var mFirstTypeList = ArrayList<SchoolTypeResponse.DataBean>()
    private var mSecondTypeList = ArrayList<SchoolTypeResponse.DataBean>()
    private var mSearchOrgId = ""
    /**
     * Each missing extra falls back to a default, so null never reaches the header views or the
     * parsers.
     */
    private fun intentExtras() {
        mChannelId = intent.getStringExtra("channel_id") ?: "0"
        Log.d("show_lg10_znjvnbjs", "intentExtras: ${intent.getStringExtra("channel_id")}")
        mTitle = intent.getStringExtra("title") ?: ""
        mPoster = intent.getStringExtra("poster") ?: ""
        mDescr = intent.getStringExtra("descr") ?: ""
        mSearchOrgId = intent.getStringExtra("search_org_id") ?: ""
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_school_teacher_upload)
        EventBus.getDefault().register(this)
        mPresenter = SchoolTeacherUploadPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        app_bar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollTotal = appBarLayout?.totalScrollRange?.toFloat() ?: return@addOnOffsetChangedListener
            // A header that cannot scroll gives a range of 0, and dividing by it would give NaN or
            // infinity, so the alpha update is skipped.
            if (scrollTotal <= 0) return@addOnOffsetChangedListener
            // verticalOffset is the app bar's offset, running from 0 (fully expanded) down to
            // -scrollTotal (fully collapsed), so alpha works out to -verticalOffset / scrollTotal. For
            // example, with scrollTotal 200 and offset -50, alpha = 1 - 150/200 = 0.25. The
            // toolbar is invisible while the header is expanded and opaque once it is collapsed.
            val alpha: Float = 1 - ((verticalOffset + scrollTotal) / scrollTotal)
            toolbar.alpha = alpha
            // Visibility changes only when it crosses alpha 0, which avoids a layout pass on every
            // scroll offset.
            if (alpha <= 0 && toolbar.visibility == View.VISIBLE) {
                toolbar.gone()
            } else if (alpha > 0 && toolbar.visibility == View.GONE) {
                toolbar.vis()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setStatuBarTran()
        // Extras are read before the header views are filled and before the first request is sent.
        intentExtras()
        hideView()
        clickListener()
        iv_serise_img.setImageUrlFitCenter(PictureQuality.s800(mPoster))
        tv_serise_name.text = mTitle
        tv_serise_des.text = mDescr
        btn_back.setOnClickListener { finish() }
        img_back.setOnClickListener { finish() }
        tv_title_bar_title.text = mTitle
        emptyLayout.showBack()
        // The result arrives in callbackSchoolFilterThree; until it does, onResume shows the
        // no-network state and retry sends this same request again.
        mPresenter?.requestSchoolResFilterThree()
    }

    private fun clickListener() {
        tv_play_all.setOnClickListener(this)
        iv_play_all.setOnClickListener(this)
        tv_push_all.setOnClickListener(this)
        iv_push_all.setOnClickListener(this)
        tv_select_all.setOnClickListener(this)
        cb_select_all.setOnCheckedChangeListener(this)
        // The four lambdas are play, push, share and collect; share and collect check the
        // selection the same way play and push do.
        bottom_menu.menu({ play() }, { push() }, {
            if (getSelectList().isEmpty()) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_res))
            } else {
                val arr = getSelectList().map { it.asBaseRes() }.toTypedArray()
                share(*arr)
                // Clicking tv_select_all runs setMultiSelect(!mMulti), which leaves multi-select
                // mode and clears the selection after the action.
                tv_select_all.performClick()
            }
        }, {
            if (getSelectList().isEmpty()) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_res))
            } else {
                val arr = getSelectList().map { it.asBaseRes() }.toTypedArray()
                collect(*arr)
                tv_select_all.performClick()
            }
        })
    }

    private fun play() {
        if (getSelectList().isEmpty()) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_res))
            return
        }
        for (res in mAudioBeanList) {
            res.ifContinue = false
        }
        sendMsg(getSelectList())
        tv_select_all.performClick()
    }

    private fun push() {
        if (getSelectList().isEmpty()) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_res))
            return
        }
        // PushToAudioActivity gets the selected items as fresh copies from getSelectList.
        startActivity(PushToAudioActivity.initIntent(mContext, getSelectList()))
        tv_select_all.performClick()
    }

    private fun hideView() {
        iv_serise_detial.visibility = View.GONE
    }

    /**
     * Rebuilds the copies from mList first, so the result always matches the module select flags;
     * when nothing is selected it returns a new empty list and never null.
     */
    private fun getSelectList(): ArrayList<ResBean.ItemsBean> {
        list2ResList()
        val list = ArrayList<ResBean.ItemsBean>()
        for (res in mAudioBeanList) {
            if (res.isSelect) {
                list.add(res)
            }
        }
        return if (list.isEmpty()) ArrayList() else list
    }

    /**
     * Maps each module to a playable item, e.g. a module with a null name and a null id becomes
     * name "" and res_id "", tagged with the current request id and source "O".
     */
    private fun list2ResList() {
        mAudioBeanList.clear()
        mList.forEach {
            val res = ResBean.ItemsBean()
            res.channelId = mCurrentRequestId.toString()
            res.file_path = it.file_path
            res.duration = it.duration
            res.poster = it.poster
            res.name = it.name ?: ""
            res.from = "O"
            res.descr = it.descr
            res.isSelect = it.select
            res.res_id = it.id ?: ""
            mAudioBeanList.add(res)
        }
    }

    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
        // The no-network state is shown again on each resume while no first-level types have
        // arrived.
        if (mFirstTypeList.isEmpty()) emptyLayout.showNoNet(mContext.getString(R.string.school_my_resource_not_network), this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Each touch also goes to the bottom player view before normal dispatch, and the event is
        // still delivered.
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Replaces contents in place so the adapter's reference to mList stays valid.
     */
    override fun callbackSchoolDetailData(list: List<SchoolDetailListResponse.DataBean.ModulesBean>) {
        mList.clear()
        mList.addAll(list)
        initRecyclerView()
    }

    override fun callbackSchoolFilterThree(list: List<SchoolTypeResponse.DataBean>) {
        mFirstTypeList.clear()
        mFirstTypeList.addAll(list)
        if (mFirstTypeList.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.questionnaire_setting_list_null))
        } else {
            emptyLayout.show()
        }
        initSpinner()
        // Selects the first type, which fills the grade list and sets mCurrentRequestId; this
        // callback does not request detail data itself.
        addSecondTypeList(0)
    }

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
            R.id.iv_play_all -> {
                showPop()
            }
            R.id.tv_play_all -> {
                showPop()
            }
            R.id.iv_push_all -> {
                showPushPop()
            }
            R.id.tv_push_all -> {
                showPushPop()
            }
            R.id.tv_select_all -> {
                // With no adapter yet, meaning no detail data has been shown, the select toggle
                // does nothing.
                if (rc_serise_list.adapter == null) return
                setMultiSelect(!mMulti)
            }

        }
    }

    /**
     * Going in or out of multi-select sets isSelected, a different flag from isSelect, on every
     * copy and clears every module's select flag, so each mode starts with nothing selected.
     */
    private fun setMultiSelect(multi: Boolean) {
        mAudioBeanList.forEach {
            it.isSelected = !multi
        }
        mList.forEach {
            it.select = false
        }
        if (multi) {
            bottom_menu.visibility = View.VISIBLE
            tv_select_all.isSelected = true
            tv_select_all.text = mContext.getString(R.string.cancel)
            cb_select_all.visibility = View.VISIBLE
            iv_play_all.visibility = View.GONE
            tv_play_all.visibility = View.GONE
            iv_push_all.visibility = View.GONE
            tv_push_all.visibility = View.GONE
        } else {
            tv_select_all.isSelected = false
            bottom_menu.visibility = View.GONE
            // Leaving multi-select also hides tv_select_all; only the MultiClick event shows it
            // again.
            tv_select_all.visibility = View.GONE
            cb_select_all.isChecked = false
            cb_select_all.visibility = View.GONE
            iv_play_all.visibility = View.VISIBLE
            tv_play_all.visibility = View.VISIBLE
            iv_push_all.visibility = View.VISIBLE
            tv_push_all.visibility = View.VISIBLE
        }
        // Callers pass !mMulti, so this flip leaves mMulti equal to multi.
        mMulti = !mMulti
        initRecyclerView()
    }

    /**
     * Select-all writes to mList too, because mList is what the next list2ResList copies from.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mAudioBeanList.forEach {
            it.isSelect = isChecked
        }
        mList.forEach {
            it.select = isChecked
        }
        initRecyclerView()
    }

    private fun showPushPop() {
        // The push popup gets the whole rebuilt list, not only the selected items.
        list2ResList()
        PopUtil.choosePushMode(this@SchoolTeacherUploadNActivity, iv_push_all, mAudioBeanList)
    }

    private fun initRecyclerView() {
        rc_serise_list?.let { rc ->
            if (mResAdapter == null) {
                RvUtil.initRvLinear(rc, applicationContext)
                rc.isNestedScrollingEnabled = true
                mResAdapter = SchoolTypeItemAdapter(
                    R.layout.item_audio_push,
                    mList,
                    mCurrentRequestId,
                    this@SchoolTeacherUploadNActivity
                )
                rc.adapter = mResAdapter
            } else {
                mResAdapter?.setId(mCurrentRequestId)
                mResAdapter?.notifyDataSetChanged()
            }
        }
        // With 1 to 3 items the header is pinned; with 0 or 4 or more it scrolls and collapses, so
        // 2 items gives no-scroll and 10 gives scroll.
        if (mList.isNotEmpty() && mList.size < 4) {
            isScrollFlagByAppBar(false)
        } else {
            isScrollFlagByAppBar(true)
        }
    }

    private fun isScrollFlagByAppBar(type: Boolean) {
        // Expects the app bar's first child to carry AppBarLayout.LayoutParams, or the cast
        // throws; the params are assigned back so the new flags take effect.
        val collapsingToolbarLayout = app_bar.getChildAt(0)
        val layoutParams = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        if (type) {
            layoutParams.scrollFlags =
                (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
            collapsingToolbarLayout.layoutParams = layoutParams
        } else {
            layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            collapsingToolbarLayout.layoutParams = layoutParams
        }

    }

    private fun showPop() {
        list2ResList()
        if (mAudioBeanList.isEmpty()) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.now_res_is_empty))
            return
        }
        for (res in mAudioBeanList) {
            res.ifContinue = false
            res.from = "O"
        }
        // The popup is skipped only for a short list with no saved play record; 2 items and no
        // record play at once, while 2 items with a record, or 5 items, open the popup.
        if (mAudioBeanList.size < 3 && PlayRecords.getDataFromDB(mCurrentRequestId.toString()) == null) {
            sendMsg(mAudioBeanList)
        } else {
            PopUtil.choosePlayMode(
                this,
                iv_play_all,
                mCurrentRequestId,
                mAudioBeanList,
                object : PopUtil.PlayMode {
                    // Starts at the chosen position; the seek argument is not used here.
                    override fun continuePlay(pos: Int, seek: Int) {
                        sendMsgWithPosition(mAudioBeanList, pos)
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
        }
    }

    override fun retry() {
        mPresenter?.requestSchoolResFilterThree()
    }

    /**
     * Built on first use, in initSpinner or addSecondTypeList, over mFirstTypeList; a null label
     * shows as "".
     */
    private val mSpinnerOneAdapter: SpinnerSingleShowAdapter<SchoolTypeResponse.DataBean> by lazy {
        SpinnerSingleShowAdapter(mContext, mFirstTypeList,
            true, trans = { t -> t.label ?: "" })
    }

    private val mSpinnerTwoAdapter: SpinnerSingleShowAdapter<SchoolTypeResponse.DataBean> by lazy {
        SpinnerSingleShowAdapter(mContext, mSecondTypeList,
            true, trans = { t -> t.label ?: "" })
    }

    private fun initSpinner() {
        sp_serise_type?.visibility = if (mFirstTypeList.size > 1) View.VISIBLE else View.GONE
        sp_serise_type?.let { sp ->
            sp.setAdapter(mSpinnerOneAdapter)
            // Picking a first-level type rebuilds the grade list, which sets mCurrentRequestId,
            // and then requests details for that id.
            sp.setOnItemSelectedListener { _, _, position, _, _ ->
                addSecondTypeList(position)
                mPresenter?.requestSchoolDetailData()
            }
        }
        sp_grade?.visibility = if (mSecondTypeList.size <= 1) View.GONE else View.VISIBLE
        sp_grade?.let { sp ->
            sp.setAdapter(mSpinnerTwoAdapter)
            sp.setOnItemSelectedListener { _, _, position, _, _ ->
                if (mSecondTypeList.size <= position) return@setOnItemSelectedListener
                mCurrentRequestId = mSecondTypeList[position].id
                mPresenter?.requestSchoolDetailData()
                mSpinnerTwoAdapter.setSelect(position)
            }
        }
    }

    /**
     * Needs non-null children for the chosen type when the first list is not empty, or the !!
     * throws; a parent with id 7 and children 11 and 12 gives [All(7), 11, 12] and request id 7,
     * one child 11 gives [11] and id 11, and no children gives id 7.
     */
    private fun addSecondTypeList(position: Int) {
        mSecondTypeList.clear()
        mSpinnerOneAdapter.setSelect(position)
        if (mFirstTypeList.isNotEmpty()) {
            val children = mFirstTypeList[position].children
            mSecondTypeList.addAll(children!!)
            if (mSecondTypeList.size > 1) {
                val dataBean = SchoolTypeResponse.DataBean()
                dataBean.id = mFirstTypeList[position].id
                dataBean.label = mContext.getString(R.string.title_all)
                mSecondTypeList.add(0, dataBean)
            }
            // Puts the grade spinner back on its first entry, which after a rebuild is "All" or
            // the only child.
            sp_grade.setSelection(0)
            if (mSecondTypeList.size > 0) {
                mSpinnerTwoAdapter.setSelect(0)
            }
            mCurrentRequestId =
                if (mSecondTypeList.size == 0) mFirstTypeList[position].id else mSecondTypeList[0].id
            mSpinnerTwoAdapter.notifyDataSetChanged()
        }
        // Runs after initSpinner and overrides its visibility: spinners stay visible with one
        // option but are disabled.
        noDataHideSpinner()
    }

    private fun noDataHideSpinner() {
        if (mFirstTypeList.isEmpty()) {
            sp_serise_type?.visibility = View.GONE
            sp_grade?.visibility = View.GONE
        } else {
            sp_serise_type?.visibility = View.VISIBLE
            sp_grade.visibility = View.VISIBLE
            sp_serise_type?.isClickable = mFirstTypeList.size > 1
            sp_serise_type?.isEnabled = mFirstTypeList.size > 1
        }
        if (mSecondTypeList.isEmpty()) {
            sp_grade?.visibility = View.GONE
        } else if (mSecondTypeList.size >= 1) {
            sp_grade?.visibility = View.VISIBLE
            sp_grade?.isClickable = mSecondTypeList.size > 1
            sp_grade?.isEnabled = mSecondTypeList.size > 1
        }
    }

    /**
     * A change in the last-played state redraws the list so the adapter can show it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLastPlayState(updateLastPlayState: UpdateLastPlayState) {
        initRecyclerView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        tv_select_all.performClick()
        tv_select_all.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomPlayView?.clear()
        EventBus.getDefault().unregister(this)
        // mMulti is shared, so it is reset here or the next instance of this screen would open in
        // multi-select mode.
        mMulti = false
        Request.stopRequestUrl()
    }

    override fun hideLoadView() {
        // The presenter shows and hides the loading dialog through these two view callbacks.
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun getNetResultResListData(list: List<SchoolDetailListResponse.DataBean.ModulesBean>) {
    }
}
