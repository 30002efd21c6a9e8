/*
 * Shows the detail page for one resource set picked by the "id" extra: a header built from intent
 * extras, a module list first filled from a stored response and then refreshed by a network
 * request, and controls to play, push and select those modules. The module list `list` holds all
 * the data. Before any play, push or selection read, list2ResList rebuilds mAudioBeanList from it,
 * so selection flags live on the modules and are copied out. Multi-select mode swaps the play and
 * push buttons for a BottomMenu2 whose actions work on the selected items, and the companion flag
 * multi records that mode. Scrolling moves the ll_multi_choose bar between the content and a top
 * container and fades the title bar, using offsets measured once in onResume.
 */
package com.xa.heard.activity

import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.SchoolDetailItemAdapter
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.UpToTop
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.request
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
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
import com.xa.heard.widget.BottomMenu2
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.scrollview.GrayScaleImageView
import com.xa.heard.widget.scrollview.MyScrollView

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class SchoolDetailActivity : AActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    EmptyLayout.EmptyRetry, MyScrollView.OnScrollListener {

    /**
     * Pinned flag taken from the "is_top" extra. Labels treat 1 as pinned, and upTopOrCancel flips
     * it between 0 and 1.
     */
    private var isAddTop = 0
    /**
     * Resource set id from the "id" extra, 0 when absent. It keys the stored detail response, the
     * play record and the detail and pin requests.
     */
    private var id = 0L
    private var title: String = ""
    private var poster: String = ""
    private var descr: String = ""
    /**
     * Modules shown by the adapter. The adapter holds this same instance, so refills use clear and
     * addAll in place and notifyDataSetChanged picks them up.
     */
    private var list = ArrayList<SchoolDetailListResponse.DataBean.ModulesBean>()
    private var schoolResponse: SchoolDetailListResponse? = null
    /**
     * Distance from ll_res's top to the title bar's bottom, measured once in onResume. While it is
     * 0 or less, onScroll ignores scrolling, which also keeps titleBarAlpha from dividing by zero.
     */
    private var top = 0
    /**
     * The ll_multi_choose bar that onScroll moves between ll_res and ll_top.
     */
    private var view: View? = null
    /**
     * Retry from the empty layout runs the same cache-then-network load as the first open.
     */
    override fun retry() {
        getList()
    }

    /**
     * Order matters here: the content view must be set before any findViewById, and intentExtras
     * must run before titleBar, the header setup and getList, which read title, isAddTop, poster
     * and id. EventBus is registered before getList so events arriving during loading are
     * received.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_serise_detail)
        view = findViewById(R.id.ll_multi_choose)
        findViewById<MyScrollView>(R.id.sv_content).setOnScrollListener(this)

        intentExtras()
        titleBar()
        setStatuBarTran()

        EventBus.getDefault().register(this)

        hideView()
        clickListener()

        findViewById<GrayScaleImageView>(R.id.iv_serise_img).setImageUrlFitCenter(PictureQuality.s800(poster))
        findViewById<TextView>(R.id.tv_title_name).text = title
        findViewById<TextView>(R.id.tv_info).text = descr

        getList()
    }

    private fun clickListener() {
        findViewById<TextView>(R.id.tv_play_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_push_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_push_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener(this)
        // The menu shows a play action and hides join-teaching.
        findViewById<BottomMenu2>(R.id.bm_serial_bottom_menu).setup(showPlay = true, showJoinTeaching = false)
        // menu takes five actions in order: play, push, share, collect and adding the selection to
        // a listening task. Each shows a tip dialog when nothing is selected.
        findViewById<BottomMenu2>(R.id.bm_serial_bottom_menu).menu({
            //播放
            val selectedRes = getSelectedRes(true)
            if (selectedRes.size==0){
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            }else{
                startActivity(AudioPlayActivity.initIntentRes(mContext, selectedRes))
                // Clicking tv_select_all goes through onClick to setMultiSelect(!multi), so with
                // multi true this leaves multi-select mode.
                findViewById<TextView>(R.id.tv_select_all).performClick()
            }
        }, {
            //推送
            val selectedRes = getSelectedRes()
            if (selectedRes.size==0){
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            }else{
                startActivity(PushToAudioActivity.initIntent(mContext, selectedRes))
                findViewById<TextView>(R.id.tv_select_all).performClick()
            }
        }, {
            //转发
            val shareList = getSelectedRes().map { it.asBaseRes() }.toTypedArray()
            if (shareList.isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                share(*shareList)
            }
        }, {
            //收藏
            val list = getSelectedRes().map { it.asBaseRes() }.toTypedArray()
            if (list.isEmpty()) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                collect(*list)
            }
        }, {
            val selectedRes = getSelectedRes()
            if (selectedRes.size == 0) {
                showTipDialog(mContext.getString(R.string.please_select_at_least_one_res))
            } else {
                // The selected module ids are joined with commas, so ids "12" and "15" give
                // "12,15".
                val res =
                    selectedRes.joinToString(separator = ",") {
                        it.res_id
                    }
                // A separate SelectTopicData with the set id, the joined ids, the selection count
                // and the title is added to each of the two static lists on
                // CreateListenTaskActivity before that screen starts.
                CreateListenTaskActivity.mSelectResAll.add(
                    SelectTopicData(
                        id,
                        res,
                        selectedRes.size,
                        title
                    )
                )
                CreateListenTaskActivity.mTempSelectResAll.add(
                    SelectTopicData(
                        id,
                        res,
                        selectedRes.size,
                        title
                    )
                )
                // When the title is empty, the first selected item's name is passed as
                // "first_res_name". This page then finishes.
                AnkoInternals.internalStartActivity(this, CreateListenTaskActivity::class.java, arrayOf(
                    "first_res_name" to (if (title.isEmpty()) selectedRes[0].name else title)))
                finish()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The empty layout gets a back control.
        emptyLayout.showBack()
    }

    /**
     * A missing string extra becomes "" and a missing number becomes 0.
     */
    private fun intentExtras() {
        isAddTop = intent.getIntExtra("is_top", 0)
        id = intent.getLongExtra("id", 0)
        title = intent.getStringExtra("title") ?: ""
        poster = intent.getStringExtra("poster") ?: ""
        descr = intent.getStringExtra("descr") ?: ""
    }

    private fun titleBar() {
        initTitleBar()
        mTitleBar.setBackgroundC(R.color.white)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.findViewById<View>(R.id.iv_left).setOnClickListener {
            finish()
        }
        // The title bar starts fully transparent. titleBarAlpha fades it in as the content
        // scrolls.
        mTitleBar.setAlpha(0F)
        // Pin controls are wired only when USchoolResPresenter.mType is 0. Otherwise tv_more keeps
        // its layout visibility and the title bar has no right action.
        if (USchoolResPresenter.mType == 0) {
            changeUpToText()
            findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
            mTitleBar.setRightTextC(R.color.my_blue)
            mTitleBar.onClick({
                upTopOrCancel()
            })

            findViewById<TextView>(R.id.tv_more).setOnClickListener {
                upTopOrCancel()
            }
        }

        mTitleBar.setTitle(title)
    }

    private fun changeUpToText() {
        // Both labels read unpin when isAddTop is 1 and the pin text otherwise.
        mTitleBar.setRightText(if (isAddTop == 1) R.string.unpin else R.string.tv_top)
        findViewById<TextView>(R.id.tv_more).setText(if (isAddTop == 1) R.string.unpin else R.string.tv_top)
    }

    /**
     * 置顶或取消
     */
    private fun upTopOrCancel() {
        // The pinned state and its label change before the request is sent. A failed request
        // restores the previous state and label.
        isAddTop = if (isAddTop == 0) 1 else 0
        changeUpToText()
        // The request follows the state just flipped to: 1 sends addHome, 0 sends cancelAddHome.
        // Both take the set id, the current org id, "T" and teacherId.
        val res: Observable<HttpResponse> = if (isAddTop == 1) {
            HttpUtil.res().addHome(
                id.toString(), USchoolResPresenter.mCurrentOrgId.toString(),
                "T", teacherId
            )
        } else {
            HttpUtil.res().cancelAddHome(
                id.toString(), USchoolResPresenter.mCurrentOrgId.toString(),
                "T", teacherId
            )
        }

        // over reports the outcome, and a failure flips the state back. get shows a success toast
        // and posts UpToTop for other subscribers.
        Request.request(res, "置顶", object : Result<HttpResponse?>() {
            override fun over(success: Boolean) {
                if (!success) {
                    isAddTop = if (isAddTop == 0) 1 else 0
                    changeUpToText()
                }
            }

            override fun get(response: HttpResponse?) {
                ToastUtil.show(R.string.operation_success)
                EventBus.getDefault().post(UpToTop())
            }
        })
    }

    /**
     * Any stored response is shown at once. Its timestampLast, or "0" when nothing is stored, goes
     * to the server, whose needRefresh tells whether the list changed.
     */
    private fun getList() {
            val dataFromDB = SchoolDetailListResponse.getDataFromDB(id)
            if (dataFromDB != null) {
                list.clear()
                list.addAll(dataFromDB.data?.res_list ?: ArrayList())
                initRecyclerView()
            }
        val timestampLast = dataFromDB?.data?.timestampLast ?: "0"

        Request.request(
            HttpUtil.res().schoolResDetail(
                timestampLast, User.orgId(), id
            ), "学校详情列表", object : Result<SchoolDetailListResponse?>() {
                override fun over(success: Boolean) {

                }

                override fun get(response: SchoolDetailListResponse?) {
                    saveLastPlayResToDB(response)
                    // Each response replaces the schedule map, with an empty map when it carries
                    // none.
                    schedules = response?.schedules ?: HashMap()

                    // needRefresh 0 keeps the modules already shown and only reapplies schedules
                    // to them.
                    if (response?.data?.needRefresh == 0) {
                        refreshSchedule()
                    }

                    // A missing needRefresh counts as 1, because the elvis binds before ==. The
                    // response is stored, replaces the list, gets schedules applied before the
                    // redraw, and the empty layout is hidden.
                    if (response?.data?.needRefresh ?: 1 == 1) {
                        response?.saveDataToDB(id)

                        schoolResponse = response

                        list.clear()
                        list.addAll(response?.data?.res_list!!)

                        setItemSchedule()

                        initRecyclerView()
                        emptyLayout.show()
                    }

                }
            })
    }

    /**
     * Loads the play record keyed by the set id as a string, or creates one. resId is overwritten
     * only when the response carries last_play_res_id, but the record is saved either way.
     */
    fun saveLastPlayResToDB(response: SchoolDetailListResponse?) {
        var dataFromDB = PlayRecords.getDataFromDB(id.toString())
        if (dataFromDB == null){
            dataFromDB = PlayRecords()
            dataFromDB.id = id.toString()
        }
        response?.last_play_res_id?.let { dataFromDB.resId = it }
        dataFromDB.saveDataToDB()
    }

    /**
     * Schedule values keyed by module id, filled from each detail response.
     */
    private var schedules: Map<String, String?> = HashMap()

    /**
     * Does nothing on an empty map. Otherwise it writes schedules onto the modules already in the
     * list and redraws.
     */
    fun refreshSchedule() {
        if (schedules.isEmpty()) {
            return
        }

        setItemSchedule()

        initRecyclerView()
    }

    /**
     * Delivered on the main thread; redraws the list so the adapter can rebind its rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLastPlayState(updateLastPlayState: UpdateLastPlayState) {
        initRecyclerView()
    }

    /**
     * Read from the "teacher_id" extra on first use, "" when absent.
     */
    private val teacherId by lazy { intent.getStringExtra("teacher_id") ?: "" }

    /**
     * Returns early on an empty map and leaves existing schedules. Otherwise each module takes the
     * value for its id, and a missing key or a null value gives "". With a map holding only key
     * "7", module "7" gets that value and module "8" gets "".
     */
    private fun setItemSchedule() {
        if (schedules.isEmpty()) {
            return
        }

        for (i in list.indices) {
            val modulesBean = list[i]
            modulesBean.schedule =     schedules[modulesBean.id] ?: ""

        }
    }

    /**
     * The adapter is created once with this list, the set id and this activity. Later calls only
     * notify it, so every redraw shows the current contents of the same list.
     */
    private fun initRecyclerView() {
        if (findViewById<RecyclerView>(R.id.rc_serise_audio_list).adapter == null) {
            RvUtil.initRvLinear(findViewById(R.id.rc_serise_audio_list), applicationContext)
            findViewById<RecyclerView>(R.id.rc_serise_audio_list).adapter = SchoolDetailItemAdapter(
                R.layout.item_audio_push,
                list, id, this
            )
        } else {
            findViewById<RecyclerView>(R.id.rc_serise_audio_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Hides the table, mid tip and price sections and shows the multi-choose bar.
     */
    private fun hideView() {
        findViewById<LinearLayout>(R.id.ll_table).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_mid_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_multi_choose).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Measurement waits 1000 ms after resume so the layout has sizes. `first` limits it to
        // once per activity instance, and until then top stays 0 and scrolling has no effect.
        val handler = Handler()
        handler.postDelayed(
            {
                if (first) {
                    top = findViewById<LinearLayout>(R.id.ll_res).top - mTitleBar.bottom
                    height = findViewById<LinearLayout>(R.id.ll_multi_choose).height
                    first = false
                }
            }, 1000
        )

        bottomPlayView.setResume()
        // With no cached detail for this id, the no-network state is shown. A later successful
        // response fills the list and hides it.
        if (SchoolDetailListResponse.getDataFromDB(id) == null){
            emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this)
        }

    }

    /**
     * Every touch goes to bottomPlayView before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        bottomPlayView.setTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomPlayView.clear()
        EventBus.getDefault().unregister(this)
        // multi is static and shared by every instance, so it is reset here and the next page
        // starts outside multi-select mode.
        multi = false
    }



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_play_all, R.id.iv_play_all -> {
                showPop()
            }
            R.id.tv_push_all, R.id.iv_push_all -> showPushPop()
            R.id.tv_select_all -> {
                // Toggling is ignored until the first data has created the adapter.
                if (findViewById<RecyclerView>(R.id.rc_serise_audio_list).adapter == null) return
                setMultiSelect(!multi)
            }
            else -> {
            }
        }
    }

    /**
     * Rebuilds mAudioBeanList from the modules, so selection comes from each module's select flag.
     * It returns a new list holding the selected beans themselves, not copies.
     */
    private fun getSelectedRes(setIfContain: Boolean = false): ArrayList<ResBean.ItemsBean> {
            list2ResList()

            val selectedRes = ArrayList<ResBean.ItemsBean>()
            val select = mAudioBeanList.filter { it.isSelect }
            selectedRes.addAll(select)
            if (setIfContain) {
                select.forEach { it.ifContinue = false }
            }
             return selectedRes
        }

    /**
     * Rebuilt from list on each use, so changes made to these beans last only until the next
     * rebuild.
     */
    private var mAudioBeanList = ArrayList<ResBean.ItemsBean>()
    private var first = true
    /**
     * Height of the multi-choose bar, used as top padding for ll_res while the bar is pinned at
     * the top.
     */
    private var height = 0
    /**
     * The push popup gets every module, anchored at iv_push_all.
     */
    private fun showPushPop() {
        list2ResList()
        PopUtil.choosePushMode(this, findViewById(R.id.iv_push_all), mAudioBeanList)
    }

    /**
     * Each module becomes a ResBean.ItemsBean with the set id as channelId, from "O", and isSelect
     * copied from select. A null name or id becomes "", so a module with a null id gets res_id "".
     */
    private fun list2ResList() {
        mAudioBeanList.clear()
        val resList = list.map {
            val bean = ResBean.ItemsBean().apply {
                channelId = this@SchoolDetailActivity.id.toString()
                file_path = it.file_path
                duration = it.duration
                poster = it.poster
                schedule = it.schedule
                name = (it.name?:"")
                descr = it.descr
                from = "O"
                isSelect = it.select
                res_id = it.id ?:""
            }
            bean
        }

        mAudioBeanList.addAll(resList)
    }


    /**
     * An empty list only shows a toast. With fewer than 3 items and no play record for this set,
     * everything plays at once without a popup. With 2 items and no record, play starts directly,
     * while 2 items with a record, or 5 items, show the play-mode popup.
     */
    private fun showPop() {
        list2ResList()
        if (mAudioBeanList.isEmpty()) {
            Toast.makeText(applicationContext, R.string.now_res_is_empty, Toast.LENGTH_SHORT).show()
            return
        }
        //是否连续播放默认false
        mAudioBeanList.forEach { it.ifContinue = false }
        if (mAudioBeanList.size<3){
            val dataFromDB = PlayRecords.getDataFromDB("$id")
            if (dataFromDB == null) {
                sendMsg(mAudioBeanList)
                return
            }
        }

        PopUtil.choosePlayMode(this, findViewById<ImageView>(R.id.iv_play_all), id, mAudioBeanList, object: PopUtil.PlayMode{
            override fun continuePlay(pos: Int, seekPos:Int) {
                // Playback starts from the position the popup chose.
                sendMsgWithPosition(mAudioBeanList, pos)
            }
            override fun allPlay() {
                sendMsg(mAudioBeanList)
            }

            override fun randomPlay() {
                if (mAudioBeanList.size > 0) {
                    sendMsg(mAudioBeanList)
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.now_res_is_empty,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

        })
    }

    private fun setMultiSelect(b: Boolean) {
        // Entering clears every module's select flag, relabels tv_select_all as cancel, and shows
        // the checkbox and bottom menu in place of the play and push controls.
        if (b) {
            mAudioBeanList.forEach { it.isSelected = false  }
            list.forEach { it.select = false }

            findViewById<TextView>(R.id.tv_select_all).isSelected = true
            findViewById<TextView>(R.id.tv_select_all).setText(R.string.cancel)
            findViewById<CheckBox>(R.id.cb_select_all).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_play_all).visibility = View.GONE
            findViewById<TextView>(R.id.tv_play_all).visibility  =View.GONE
            findViewById<ImageView>(R.id.iv_push_all).visibility = View.GONE
            findViewById<TextView>(R.id.tv_push_all).visibility = View.GONE
            findViewById<BottomMenu2>(R.id.bm_serial_bottom_menu).visibility = View.VISIBLE


        } else {
            // Unchecking here fires onCheckedChanged when the box was checked, before the flags
            // below are set.
            findViewById<CheckBox>(R.id.cb_select_all).isChecked = false
            mAudioBeanList.forEach { it.isSelected = true }
            list.forEach { it.select = true }

            findViewById<TextView>(R.id.tv_select_all).isSelected = false
            // Leaving multi-select also hides tv_select_all itself. multiPlay makes it visible
            // again.
            findViewById<TextView>(R.id.tv_select_all).visibility = View.GONE
            findViewById<CheckBox>(R.id.cb_select_all).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_play_all).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_play_all).visibility  =View.VISIBLE
            findViewById<ImageView>(R.id.iv_push_all).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_push_all).visibility = View.VISIBLE
            findViewById<BottomMenu2>(R.id.bm_serial_bottom_menu).visibility = View.GONE
        }


        // xor true flips multi, so false becomes true. Callers pass !multi, so b matches the new
        // value.
        multi = multi xor true

        initRecyclerView()
    }

    /**
     * MultiClick toggles multi-select through the same click path, then shows tv_select_all,
     * because leaving the mode hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        findViewById<TextView>(R.id.tv_select_all).performClick()
        findViewById<TextView>(R.id.tv_select_all).visibility = View.VISIBLE
    }

    /**
     * The select-all box sets every module and bean to its checked state and redraws.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mAudioBeanList.forEach { it.isSelect = isChecked }
        list.forEach { it.select = isChecked }
        initRecyclerView()
    }


    /**
     * Once scrollY reaches top, the bar moves into ll_top and ll_res gets top padding equal to the
     * bar's height to keep the content in place. Scrolling back returns it to index 0 and removes
     * the padding. The parent checks stop repeated moves on each scroll event.
     */
    override fun onScroll(scrollY: Int) {
        if (top <= 0)
            return

        titleBarAlpha(scrollY)

        if (scrollY >= top) {
            if (view?.parent != findViewById<LinearLayout>(R.id.ll_top)) {
                findViewById<LinearLayout>(R.id.ll_res).removeView(view)
                findViewById<LinearLayout>(R.id.ll_top).addView(view)
                findViewById<LinearLayout>(R.id.ll_res).setPadding(0, height, 0, 0)
            }
        } else {
            if (view?.parent != findViewById<LinearLayout>(R.id.ll_res)) {
                findViewById<LinearLayout>(R.id.ll_top).removeView(view)
                findViewById<LinearLayout>(R.id.ll_res).addView(view, 0)
                findViewById<LinearLayout>(R.id.ll_res).setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Alpha is scrollY / top clamped to 0..1. With top 400, scrollY 100 gives 0.25 and scrollY 600
     * gives 1. vv_title shows only at alpha 0, meaning scrollY of 0 or less.
     */
    private fun titleBarAlpha(scrollY: Int) {
        var alpha =
            scrollY.toFloat() / top
        if (alpha < 0f)
            alpha = 0f
        if (alpha > 1f)
            alpha = 1f

        if (alpha <= 0)
            findViewById<View>(R.id.vv_title).visibility = View.VISIBLE
        else
            findViewById<View>(R.id.vv_title).visibility = View.GONE

        mTitleBar.setAlpha(alpha)
    }

    companion object {
        @JvmStatic
        var multi = false
    }
}
