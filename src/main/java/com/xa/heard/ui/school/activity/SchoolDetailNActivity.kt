/*
 * Shows one school resource's detail screen: a header with poster, title and description, and a
 * list of modules that is filled first from the local cache for `id` and then refreshed from the
 * network. Each network response saves the last played resource, applies playback progress from
 * `schedules`, and either only re-marks progress or replaces the whole list, depending on
 * `needRefresh`. Play, push, share and collect actions all rebuild `mAudioBeanList` from `list`
 * first, so item `select` flags drive what is sent. Multi-select mode is tracked in the static
 * `multi` flag, which is reset in `onDestroy`. The EventBus registration in `initView` is balanced
 * by the unregister in `onDestroy`.
 */
package com.xa.heard.ui.school.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.AudioPlayActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.UpToTop
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.gone
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.vis
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.school.adapter.SchoolDetailItemNAdapter
import com.xa.heard.ui.school.presenter.USchoolResPresenter
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SchoolDetailListResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_school_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchoolDetailNActivity : AActivity(), View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, EmptyLayout.EmptyRetry {

    /**
     * Called by `EmptyLayout` after `onResume` showed the no-network state. It re-runs `getList`,
     * which re-reads the cache and requests again.
     */
    override fun retry() {
        getList()
    }

    /**
     * Taken from the intent, defaulting to 0. It keys the cached detail response, is the
     * `PlayRecords` key as a string, and becomes `channelId` of every built `ItemsBean`.
     */
    private var id: Long = 0L
    /**
     * 1 means pinned. The toggles turn 0 into 1 and any other value into 0, while `changeUpToText`
     * treats only 1 as pinned.
     */
    private var isAddTop = 0
    private var schoolResponse: SchoolDetailListResponse? = null
    private var title = ""
    private var poster = ""
    private var descr = ""

    //列表
    private var list: ArrayList<SchoolDetailListResponse.DataBean.ModulesBean> = arrayListOf()

    //点播底部列表
    private var mAudioBeanList: ArrayList<ResBean.ItemsBean> = arrayListOf()
    /**
     * Maps an item id to its progress string. It is replaced on every response, and an empty map
     * is used when the response has none.
     */
    private var schedules: Map<String, String?> = HashMap()

    /**
     * Falls back to an empty string when the extra is missing. It is only sent with the pin and
     * unpin requests.
     */
    private val teacherId: String by lazy {
        intent.getStringExtra("teacher_id") ?: ""
    }

    /**
     * Holds the last full network result. Once the adapter exists, `initRecyclerView` copies it
     * back into `list` when it is non-empty. These are the same item objects, so their `select`
     * and `schedule` values carry over.
     */
    private val mNetResultList: ArrayList<SchoolDetailListResponse.DataBean.ModulesBean> = arrayListOf()     //网络调用结果


    /**
     * The content view must be set before any synthetic view is touched. `intentExtras` must run
     * before `titleBar` and the header setup, because both read `title`, `poster` and `descr`.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_school_detail)
        intentExtras()
        titleBar()
        setStatuBarTran()
        EventBus.getDefault().register(this)
        hideView()
        clickListener()

        iv_serise_img.setImageUrlFitCenter(PictureQuality.s800(poster))
        tv_title_name.text = title
        tv_info.text = descr

        getList()
    }

    private fun clickListener() {
        tv_play_all.setOnClickListener(this)
        iv_play_all.setOnClickListener(this)
        tv_push_all.setOnClickListener(this)
        iv_push_all.setOnClickListener(this)
        tv_select_all.setOnClickListener(this)
        cb_select_all.setOnCheckedChangeListener(this)


        // Takes four handlers in order: play, push, share and collect of the selected items. Each
        // one shows a tip when nothing is selected. After play or push, `performClick` on
        // `tv_select_all` goes through `onClick` with `multi` true, which leaves multi-select
        // mode.
        bm_serial_bottom_menu.menu({
            // `setIfContain = true` sets `ifContinue` to false on the selected items before they
            // go to `AudioPlayActivity`. Push, share and collect leave that flag as it is.
            val list = getSelectedRes(setIfContain = true)
            when {
                list.isEmpty() -> showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
                else -> {
                    startActivity(AudioPlayActivity.initIntentRes(mContext, list))
                    tv_select_all.performClick()
                }
            }
        }, {
            val resList = getSelectedRes(setIfContain = false)
            when {
                resList.isEmpty() -> showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
                else -> {
                    startActivity(PushToAudioActivity.initIntent(mContext, resList))
                    tv_select_all.performClick()
                }
            }
        }, {
            // Share and collect need the items converted with `asBaseRes` and spread as varargs,
            // so an empty array is checked instead of the list.
            getSelectedRes(setIfContain = false)
                    .map { it.asBaseRes() }
                    .toTypedArray()
                    .let {
                        when {
                            it.isEmpty() -> showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
                            else -> share(*it)
                        }
                    }
        }, {
            getSelectedRes(setIfContain = false)
                    .map { it.asBaseRes() }
                    .toTypedArray()
                    .let {
                        when {
                            it.isEmpty() -> showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
                            else -> collect(*it)
                        }
                    }
        })

        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollTotal = appBarLayout.totalScrollRange.toFloat()
            // With no scroll range there is nothing to fade, and dividing by zero would give NaN
            // or infinity.
            if (scrollTotal <= 0f) return@OnOffsetChangedListener
            // With verticalOffset running from 0 (expanded) to -totalScrollRange (collapsed), alpha
            // runs from 0 to 1. For example, with range 400 and offset -100, alpha is 0.25, so the
            // toolbar fades in as the header collapses.
            val alpha = 1 - (scrollTotal + verticalOffset) / scrollTotal
            toolbar.alpha = alpha
            // Visibility changes only when it disagrees with the alpha, so repeated offset
            // callbacks do not reapply it.
            when {
                alpha <= 0f && toolbar.visibility == View.VISIBLE -> {
                    toolbar.gone()
                }
                alpha > 0f && toolbar.visibility == View.GONE -> {
                    toolbar.vis()
                }
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Shows a back control inside the empty layout.
        emptyLayout.showBack()
    }

    /**
     * Missing string extras become empty strings, so the header and title bar never receive null.
     */
    private fun intentExtras() {
        isAddTop = intent.getIntExtra("is_top", 0)
        id = intent.getLongExtra("id", 0)
        title = intent.getStringExtra("title") ?: ""
        poster = intent.getStringExtra("poster") ?: ""
        descr = intent.getStringExtra("descr") ?: ""
    }

    private fun titleBar() {
        btn_back.setOnClickListener { finish() }
        img_back.setOnClickListener { finish() }
        tv_title_bar_title.text = title
        // Pin controls are wired only when the presenter's `mType` is 0. Otherwise the toolbar
        // gets no click handler here and `tv_more` keeps its layout visibility.
        if (USchoolResPresenter.mType == 0) {
            changeUpToText()
            tv_more.visibility = View.VISIBLE
            toolbar.setOnClickListener {
                upTopOrCancel()
            }
            tv_more.setOnClickListener {
                upTopOrCancel()
            }
        }
    }

    private fun changeUpToText() {
        tv_title_bar_right.setText(if (isAddTop == 1) R.string.unpin else R.string.tv_top)
        tv_more.setText(if (isAddTop == 1) R.string.unpin else R.string.tv_top)
    }

    private fun upTopOrCancel() {
        // The pin state flips locally before the request, so the labels change at once; a failed
        // request puts the previous state and labels back.
        isAddTop = if (isAddTop == 0) 1 else 0
        changeUpToText()   //自己变化

        // `isAddTop` has already been flipped, so 1 here means a pin request and 0 an unpin
        // request.
        val observable: Observable<HttpResponse> = if (isAddTop == 1)
            HttpUtil.res().addHome(id.toString(), USchoolResPresenter.mCurrentOrgId.toString(), "T", teacherId)//置顶
        else
            HttpUtil.res().cancelAddHome(id.toString(), USchoolResPresenter.mCurrentOrgId.toString(), "T", teacherId)//取消置顶
        observable.apply {
            requestBackOver("置顶", {
                if (!it) {
                    isAddTop = if (isAddTop == 0) 1 else 0
                    changeUpToText()
                }
            }) {
                ToastUtil.show(R.string.operation_success)
                // A successful change is broadcast as `UpToTop` on the default EventBus.
                EventBus.getDefault().post(UpToTop())
            }
        }
    }

    /**
     * Cached data is shown at once. Its `timestampLast` is sent with the request, and "0" is sent
     * when nothing is cached for this id.
     */
    private fun getList() {
        val dataFromDB = SchoolDetailListResponse.getDataFromDB(id)
        if (dataFromDB != null) {
            list.clear()
            list.addAll(dataFromDB.data?.res_list ?: arrayListOf())
            initRecyclerView() //组装数据
        }
        val listTime = dataFromDB?.data?.timestampLast ?: "0"

        // `get` runs whether or not the list changed. It always saves the play record and replaces
        // `schedules` before deciding how to update the list.
        Request.request(HttpUtil.res().schoolResDetail(listTime, User.orgId(), id), "学校详情列表", object : Result<SchoolDetailListResponse>() {

            override fun get(response: SchoolDetailListResponse?) {
                //播放记录保存数据库
                saveLastPlayResToDB(response)

                //进度数据
                schedules = response?.schedules ?: HashMap()

                // `needRefresh == 0` keeps the cached list and only reapplies progress. A missing
                // value does not match this branch.
                when {
                //第一步：先设置进度
                    response?.data?.needRefresh == 0 -> refreshSchedule()
                }

                //结果处理
                //  1:有更新  0：无更新
                when {
                    // A missing `needRefresh` counts as 1. So a null response clears both `list`
                    // and `mNetResultList` and shows an empty list.
                    1 == (response?.data?.needRefresh ?: 1) -> {
                        //刷新整个页面
                        response?.saveDataToDB(id)
                        schoolResponse = response
                        list.clear()
                        list.addAll(response?.data?.res_list ?: arrayListOf())

                        mNetResultList.clear()
                        mNetResultList.addAll(response?.data?.res_list ?: arrayListOf())

                        //设置进度
                        setItemSchedule()
                        initRecyclerView() //组装数据
                    }
                }
            }

            // Completion needs no handling here. The no-network state is decided only in
            // `onResume`.
            override fun over(success: Boolean) {

            }
        })
    }

    /**
     * Loads or creates the `PlayRecords` entry for this id and overwrites `resId` only when the
     * response names a last played resource. The record is saved in either case, so after any
     * response `showPop` finds a record for this id.
     */
    fun saveLastPlayResToDB(response: SchoolDetailListResponse?) {
        var dataFromDB = PlayRecords.getDataFromDB(id.toString())
        if (dataFromDB == null) {
            dataFromDB = PlayRecords()
            dataFromDB.id = id.toString()
        }
        response?.last_play_res_id?.let {
            dataFromDB.resId = it
        }
        dataFromDB.saveDataToDB()
    }

    /**
     * 重新设置进度
     */
    fun refreshSchedule() {
        // When there is no progress data, nothing is reapplied or redrawn.
        if (schedules.isEmpty()) return
        setItemSchedule()
        initRecyclerView()
    }

    /**
     * Runs on the main thread. It only redraws the list through `initRecyclerView`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLastPlayState(updateLastPlayState: UpdateLastPlayState) {
        initRecyclerView()
    }

    /**
     * Items missing from `schedules` get "" and lose any earlier progress. An empty map leaves
     * every item unchanged.
     */
    private fun setItemSchedule() {
        if (schedules.isEmpty()) return
        list.forEach { item ->
            item.schedule = schedules[item.id] ?: ""
        }
    }

    /**
     * The first call creates the adapter over the same `list` instance, so later calls refill
     * `list` in place and call `notifyDataSetChanged`. Before any network result arrives,
     * `mNetResultList` is empty and cached items stay as they are.
     */
    private fun initRecyclerView() {    //设置组
        // Looked up directly, which shadows the synthetic property of the same name inside this
        // method.
        val rc_serise_audio_list = findViewById<RecyclerView>(R.id.rc_serise_audio_list)
        if (rc_serise_audio_list.adapter == null) {
            RvUtil.initRvLinear(rc_serise_audio_list, applicationContext)
            rc_serise_audio_list.isNestedScrollingEnabled = true
            rc_serise_audio_list.adapter = SchoolDetailItemNAdapter(R.layout.item_audio_push, list, id, this@SchoolDetailNActivity)
        } else {
            if (!mNetResultList.isNullOrEmpty()) {
                list.clear()
                list.addAll(mNetResultList)
            }
            rc_serise_audio_list.adapter?.notifyDataSetChanged()
        }

        // A non-empty list with fewer than 4 items pins the header. For example, 3 items give
        // NO_SCROLL, while 0 or 4 items let the header scroll and collapse.
        if (list.isNotEmpty() && list.size < 4) {
            isScrollFlagByAppBar(false)
        } else {
            isScrollFlagByAppBar(true)
        }
    }

    /**
     * Changes the scroll flags of the app bar's first child. The params are assigned back so the
     * new flags take effect.
     */
    private fun isScrollFlagByAppBar(type: Boolean) {
        val childAt: View = app_bar.getChildAt(0)
        val params: AppBarLayout.LayoutParams = childAt.layoutParams as AppBarLayout.LayoutParams
        if (type) {
            params.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
            childAt.layoutParams = params
        } else {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            childAt.layoutParams = params
        }
    }

    private fun hideView() {
        ll_mid_tip.visibility = View.GONE
        ll_price.visibility = View.GONE
        ll_multi_choose.visibility = View.VISIBLE
    }

    /**
     * Shows the no-network state whenever nothing is cached for this id at resume time, whether or
     * not a request is still pending.
     */
    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()

        var dataFromDB = SchoolDetailListResponse.getDataFromDB(id)
        if (dataFromDB == null) {
            emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
        }
    }

    /**
     * Every touch is passed to `bottomPlayView` before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomPlayView.clear()
        EventBus.getDefault().unregister(this)
        // `multi` lives in the companion object and outlives this activity, so it is reset here.
        multi = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_play_all, R.id.iv_play_all -> {
                showPop()
            }
            R.id.iv_push_all, R.id.tv_push_all -> {
                showPushPop()
            }
            R.id.tv_select_all -> { //多选
                // Multi-select cannot start before the first `initRecyclerView` has created the
                // adapter.
                if (rc_serise_audio_list.adapter == null) return
                setMultiSelect(!multi)
            }
        }
    }

    /**
     * 获取选中的资源
     */
    private fun getSelectedRes(setIfContain: Boolean = false): ArrayList<ResBean.ItemsBean> {
        // Rebuilds `mAudioBeanList` from `list` so current `select` flags decide the result. A new
        // list holding only the selected items is returned.
        list2ResList()
        val list = arrayListOf<ResBean.ItemsBean>()
        list.addAll(mAudioBeanList.filter { it.isSelect })
        if (setIfContain) list.forEach { it.ifContinue = false }
        return list
    }

    private fun showPushPop() {
        list2ResList()
        PopUtil.choosePushMode(this, iv_push_all, mAudioBeanList)
    }

    /**
     * Maps every item in `list` order, marks each one with `from` "O" and this detail's id, and
     * uses "" for a null id or name.
     */
    private fun list2ResList() {
        //组装播放数据
        mAudioBeanList.clear()
        mAudioBeanList.addAll(list.map {
            ResBean.ItemsBean().apply {
                channelId = this@SchoolDetailNActivity.id.toString()
                file_path = it.file_path
                duration = it.duration
                poster = it.poster
                schedule = it.schedule
                name = it.name ?: ""
                descr = it.descr
                from = "O"
                isSelect = it.select
                res_id=it.id?:""
            }
        })
    }

    /**
     * An empty list shows a toast and stops. Otherwise every item's `ifContinue` is set to false
     * before a play mode is chosen.
     */
    private fun showPop() {
        list2ResList()
        if (mAudioBeanList.isEmpty()) {
            Toast.makeText(applicationContext, R.string.now_res_is_empty, Toast.LENGTH_SHORT).show()
            return
        } else {
            mAudioBeanList.map {
                it.ifContinue = false
            }
        }

        // The popup is skipped only for short lists with no play record. For example, 2 items and
        // no record play at once, while 2 items with a record, or 3 items, open the popup.
        if (mAudioBeanList.size < 3) {
            if (PlayRecords.getDataFromDB(id.toString() + "") == null) {
                sendMsg(mAudioBeanList)
                return
            }
        }
        PopUtil.choosePlayMode(this, iv_play_all, id, mAudioBeanList, object : PopUtil.PlayMode {

            override fun continuePlay(pos: Int, seekPos: Int) {
                // Plays from the chosen position to the end. For example, `pos` 2 of 5 items sends
                // items 2, 3 and 4.
                sendMsg(mAudioBeanList.subList(pos, mAudioBeanList.size))
            }

            override fun allPlay() {
                sendMsg(mAudioBeanList)
            }

            override fun randomPlay() {
                if (mAudioBeanList.size > 0) {
                    sendMsg(mAudioBeanList)
                } else {
                    Toast.makeText(applicationContext, R.string.now_res_is_empty, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Callers pass `!multi`, so the flip at the end matches `bool`. Entering the mode clears every
     * item's selection and swaps the play and push buttons for the checkbox and bottom menu.
     */
    private fun setMultiSelect(bool: Boolean) {
        if (bool) {
            mAudioBeanList.forEach { it.isSelected = false }
            list.forEach { it.select = false }

            tv_select_all.isSelected = true
            tv_select_all.setText(R.string.cancel)

            cb_select_all.visibility = View.VISIBLE
            iv_play_all.visibility = View.GONE
            tv_play_all.visibility = View.GONE
            iv_push_all.visibility = View.GONE
            tv_push_all.visibility = View.GONE
            bm_serial_bottom_menu.visibility = View.VISIBLE
        } else {
            // Unchecking fires `onCheckedChanged` only if the box was checked. That sets `select`
            // to false, and the next lines then set every item's `select` to true.
            cb_select_all.isChecked = false
            mAudioBeanList.forEach { it.isSelected = true }
            list.forEach { it.select = true }

            tv_select_all.isSelected = false
            // Leaving the mode hides the toggle itself. `multiPlay` is what shows it again.
            tv_select_all.visibility = View.GONE
            cb_select_all.visibility = View.GONE

            iv_play_all.visibility = View.VISIBLE
            tv_play_all.visibility = View.VISIBLE
            iv_push_all.visibility = View.VISIBLE
            tv_push_all.visibility = View.VISIBLE
            bm_serial_bottom_menu.visibility = View.GONE
        }
        multi = !multi
        initRecyclerView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        // A `MultiClick` event toggles multi-select through `onClick` and makes the toggle visible
        // again.
        tv_select_all.performClick()
        tv_select_all.visibility = View.VISIBLE
    }

    /**
     * Sets every item's selection to the checkbox state and redraws the list.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mAudioBeanList.forEach { it.isSelect = isChecked }
        list.forEach { it.select = isChecked }
        initRecyclerView()
    }

    companion object {
        @JvmStatic
        var multi = false //多选状态或正常状态
    }
}
