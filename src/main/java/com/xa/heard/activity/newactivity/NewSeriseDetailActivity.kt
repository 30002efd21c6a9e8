/*
 * Shows one series (channel) and its episodes. onResume asks NewSeriseDetailPresenter for the
 * series, and getSeriesSuccess then works out the purchased, borrowed and VIP state. It sets up
 * the buy, borrow and VIP widgets, chooses between the web detail tab and the episode list, and
 * requests the episode list. getAudioListSuccess refills mAudioBeanList in place, and handler
 * message 1 builds or refreshes the RecyclerView. A multi-select mode sends the checked rows
 * through bottomSelectMod to play, push, share, collect or task screens. EventBus events trigger
 * reloads or actions, and the loaded series is published to AApplication, which onDestroy resets
 * together with the shared schedules map.
 */
package com.xa.heard.activity.newactivity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.appbar.AppBarLayout
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.AudioPlayActivity
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.activity.EnsurePayActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.activity.VipActivity
import com.xa.heard.activity.requestMonth1Vip
import com.xa.heard.adapter.SeriseDetailAdapter
import com.xa.heard.eventbus.BorrowSuccess
import com.xa.heard.eventbus.ChannelContinuePlay
import com.xa.heard.eventbus.DisBottomPlayViewEvent
import com.xa.heard.eventbus.MultiClick
import com.xa.heard.eventbus.PaySuccess
import com.xa.heard.eventbus.RefreshSchedule
import com.xa.heard.eventbus.ReturnBorrow
import com.xa.heard.eventbus.UpdateLastPlayState
import com.xa.heard.eventbus.listentask.CreateOneResToTaskEvent
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.SeriseBean
import com.xa.heard.model.bean.SeriseTypeBean
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.newpresenter.NewSeriseDetailPresenter
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.activity.student.CreateFamilyTaskActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.school.activity.ButtonManageActivity
import com.xa.heard.ui.school.activity.JoinTeachingSessionActivity
import com.xa.heard.ui.school.activity.TeachingSessionManageActivity
import com.xa.heard.ui.school.activity.ToJoinTeachingEvent
import com.xa.heard.ui.school.dialog.ChooseClassDialog
import com.xa.heard.ui.thematic.activity.UBorrowEnsureActivity
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.PopUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityCache
import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.util.Channel
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.collect
import com.xa.heard.utils.rxjava.util.share
import com.xa.heard.utils.shared.User
import com.xa.heard.view.PlayView
import com.xa.heard.view.SendMessageCommunitor
import com.xa.heard.view.SeriseDetialView
import com.xa.heard.view.WebActivityView
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.layoutManager.BlogVerticallyLayoutManager

import kotlinx.android.synthetic.main.activity_new_serise_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * The activity acts as the presenter's views (SeriseDetialView, WebActivityView, PlayView) and as
 * the click, check and empty-layout retry listener, so most UI events funnel into onClick,
 * onCheckedChanged and retry.
 */
class NewSeriseDetailActivity : AActivity(), PlayView, PlayManager.Callback, WebActivityView,
    SeriseDetialView, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    EmptyLayout.EmptyRetry {

    /**
     * Read from the "channelId" extra, defaulting to 0. It is returned by getChannelId, appended
     * to the web detail URL and used as the database key in refreshState.
     */
    private var channelId: Long = 0
    /**
     * Inflated once in initHeight and attached as the adapter footer in initRecyclerView, so
     * initHeight must run before the first list build or the lateinit access throws.
     */
    private lateinit var mSericDetailBottomView: View
    /**
     * Null until getSeriesSuccess gets a non-null bean. The many !! reads below (tab clicks,
     * continuePlay, task creation) assume the series has loaded.
     */
    private var mSeriseBean: SeriseBean? = null
    private var mAdapter: SeriseDetailAdapter? = null
    /**
     * Time of the last setMutiSelect call. The select-all click and onCheckedChanged ignore input
     * for 500 ms after it, so a check change caused by the mode switch itself is not treated as a
     * user tap.
     */
    private  var updateTime=0L
    private var mSeriseDetailPresenter: NewSeriseDetailPresenter? = null
    private var isPhoneClick = false
    var joinClassDialog: CommonTipsDialog? = null
    /**
     * The one list the adapter is built on. It is cleared and refilled in place and never
     * reassigned, because SeriseDetailAdapter keeps this same reference.
     */
    private val mAudioBeanList = java.util.ArrayList<ResBean.ItemsBean>()
    /**
     * Optional bundle from the "classifyParams" extra. When present, initView requests the type
     * list, and getClassify and getTopicName read from it; when absent, both return null.
     */
    private var classifyParams: Bundle? = null

    /**
     * Remembers the app bar's last collapse state so that linear_bar is shown or hidden only on
     * transitions, not on every offset callback.
     */
    private enum class CollapsingToolbarLayoutState {
        EXPANDED, //展开
        COLLAPSED, //折叠
        INTERNEDTATE//中间状态
    }

    private var state = CollapsingToolbarLayoutState.EXPANDED//设置初始状态为展开状态
    /**
     * School users get setup(isShowPhone, !isShowPhone); every other user gets setup(true, false)
     * whatever the argument. For example, a school user coming from the push path gets
     * setup(false, true).
     */
    private fun isPhoneClick(isShowPhone: Boolean) {
        isPhoneClick = isShowPhone
        if (User.isSchool()) {
            bm_serial_bottom_menu.setup(isShowPhone, !isShowPhone)
        } else {
            bm_serial_bottom_menu.setup(true, false)
        }
    }

    private fun initIntentData() {
        // getBundleExtra gives null when the extra is missing, which leaves classifyParams null.
        classifyParams = intent.getBundleExtra("classifyParams");
        channelId = intent.getLongExtra("channelId", 0)
    }

    private fun initHeight() {
        mSericDetailBottomView = LayoutInflater.from(this)
            .inflate(R.layout.new_serice_detail_bottom_item, null)
    }

    /**
     * Bound to the looper of the thread that constructs the activity. Message 1 builds or
     * refreshes the list, and message 2 leaves multi-select. Delayed 2 messages close multi-select
     * about a second after another screen has been started.
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                initRecyclerView()
            }
            if (msg.what == 2) {
                setMutiSelect(false)
            }
            super.handleMessage(msg)
        }
    }

    override fun getId(): String {
        // Id passed to the presenter; an empty string when the intent has no "resId" extra.
        return intent?.getStringExtra("resId") ?: ""
    }

    override fun getCurrentUrl(): String {
        return intent?.getStringExtra("path") ?: ""
    }

    /**
     * An empty result shows the no-data view and returns before the clear, so the previous
     * contents of mAudioBeanList stay. Otherwise the list is refilled and message 1 redraws it;
     * for example, a single episode also turns off app bar scrolling.
     */
    override fun getAudioListSuccess(audioBeanList: MutableList<ResBean.ItemsBean>?) {
        hideLoadView()
        if (audioBeanList!!.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.no_resources_under_topic))
            return
        }
        emptyLayout.show()

        // Cleared in place rather than replaced, because the adapter holds this list object.
        if (mAudioBeanList.isNotEmpty()) {
            mAudioBeanList.clear()
        }
        for (bean: ResBean.ItemsBean in audioBeanList) {
            // For a free series (price exactly 0.0) every item is marked purchased with free_flag
            // 0, so canAudition also counts them. When mSeriseBean is null the comparison is false
            // and items are left as sent.
            if (mSeriseBean?.price == 0.0) {
                bean.purchased = 1
                bean.free_flag = 0
            }
        }
        mAudioBeanList.addAll(audioBeanList)
        // On the first load this creates the adapter; later loads only notify it.
        handler.sendEmptyMessage(1)
        // True only when there is exactly one episode.
        if (mAudioBeanList.isNotEmpty() && mAudioBeanList.size < 2) {
            isScrollFlagByAppBar(false)
        }
    }

    override fun getAudioListFail(tip: String?) {
    }

    /**
     * Resets ifContinue on every row first. Then, by count: 0 shows a toast, 1 to 4 play the whole
     * list directly, and 5 or more open the play-mode popup. In that popup both "all" and "random"
     * pass the same list to sendMsg.
     */
    private fun showPop() {
        isPhoneClick(true)
        if (mAudioBeanList.isNotEmpty()) {
            for (bean: ResBean.ItemsBean in mAudioBeanList) {
                bean.ifContinue = false
            }
        }
        when (mAudioBeanList.size) {
            0 -> {
                StandToastUtil.showNewMsg(R.string.now_res_is_empty)
            }
            in 1..4 -> {
                sendMsg(mAudioBeanList)
            }
            else -> {
                PopUtil.choosePlayMode(
                    this, iv_play_all, AApplication.mCurrentClickChannelId,
                    mAudioBeanList,
                    object : PopUtil.PlayMode {
                        // Only the list position is forwarded; seekPos is not passed on here.
                        override fun continuePlay(pos: Int, seekPos: Int) {
                            sendMsgWithPosition(mAudioBeanList, pos)
                        }

                        override fun allPlay() {
                            sendMsg(mAudioBeanList)
                        }

                        override fun randomPlay() {
                            sendMsg(mAudioBeanList)
                        }
                    })
            }
        }
    }

    /**
     * Reads the global AApplication.mSeriseBean, not mSeriseBean. True when that series is
     * purchased or free, or when the given item's free flag is 0.
     */
    private fun isFreeOrBuy(freeFlag: Int): Boolean {
        return AApplication.mSeriseBean?.purchased == 1 ||
                AApplication.mSeriseBean?.price == 0.0 || freeFlag == 0
    }

    /**
     * A null bean shows the no-data view. Otherwise the steps run in this order: derive purchased
     * from VIP and borrow state, set up the borrow and buy widgets, publish the bean globally,
     * save the last-played record, fill the texts, pick web or list mode, request the episodes,
     * then pick the starting tab.
     */
    override fun getSeriesSuccess(seriseBean: SeriseBean?) {
        if (seriseBean == null) {
            if (emptyLayout != null) emptyLayout.showNoData(mContext.getString(R.string.questionnaire_setting_list_null))
            hideLoadView()
            return
        }
        emptyLayout.show()
        mSeriseBean = seriseBean
        // Only the exact pay_mode "vipFree" counts as free for VIPs.
        val isVipFree = "vipFree" == mSeriseBean!!.pay_mode
        val isTest = (User.isTestUser()
                && User.vip())//体验用户并且为vip用户，普通用户仍然为普通方式
        val isFamilyVip = (User.isFamily() && User.familyAdminVip())//是管理员并且开通了vip权益
        // Setting purchased to 1 locally makes the later checks (buy view, multi-choose,
        // continuePlay, the list tab) treat the series as bought.
        if (isVipFree && (isTest || isFamilyVip)) {//属于Vip免费听的资源并且用户是test并且是vip用户或者是family并且是Vip用户
            mSeriseBean!!.purchased = 1
        }
        // borrow_state 1 means borrowed, and a borrowed series is treated as purchased. Only test
        // users get the borrow countdown and the return button.
        val borrow_state = mSeriseBean!!.borrow_state
        if (borrow_state == 1) {//已借
            tv_borrow.visibility = View.GONE
            mSeriseBean!!.purchased = 1//已借视为购买
            if (User.isTestUser()) {
                borrowing()
            }
        } else {
            // Not borrowed: the borrow button appears only when Channel.showBorrow allows it for
            // this bean, and its "*" placeholder is replaced by borrow_price.
            if (Channel.showBorrow(mSeriseBean)) {
                tv_borrow.visibility = View.VISIBLE
                tv_return.visibility = View.GONE
                tv_already_buy.visibility = View.GONE
                tv_borrow.text =
                    mContext.getString(R.string.borrow_yuan_day)
                        .replace(
                            "*",
                            mSeriseBean!!.borrow_price.toString()
                        )
                // Guests get a login toast. Users with no bound phone are sent to
                // BindPhoneActivity first. Everyone else opens the borrow confirmation, with
                // fallback values when a field is null.
                tv_borrow.setOnClickListener {
                    if (User.isGuest()) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.tv_login_hl_tips))
                    } else {
                        if (User.phone().isEmpty()) {
                            StandToastUtil.showNewMsg(R.string.setting_fragment_toast_binding_phone)
                            startActivity(Intent(this, BindPhoneActivity::class.java))
                        } else {
                            startActivity<UBorrowEnsureActivity>(
                                "poster" to (mSeriseBean?.poster ?: ""),
                                "channel_id" to (mSeriseBean?.id ?: 0L),
                                "price" to (mSeriseBean?.borrow_price ?: 0),
                                "title" to (mSeriseBean?.channel_name ?: "")
                            )
                        }
                    }
                }
            }
        }
        // Prices are shown only to test users, and even then the buy widgets stay hidden for a
        // series priced 0.0.
        if (User.isTestUser()) {//体验用户则显示价格
            if (mSeriseBean?.price == 0.0) {
                showBuyWidget(false)
                tv_already_buy.gone()
            } else {
                showBuyWidget(true)
            }
        } else {
            showBuyWidget(false)
        }

        // Other screens read the current series and channel id from these globals. onDestroy
        // resets both, and onResume writes the bean back.
        AApplication.mSeriseBean = mSeriseBean
        AApplication.mCurrentClickChannelId = mSeriseBean!!.id!!
        //集名及介绍
        //保存这个套集的当前播放的资源到本地
        saveLastPlayResToDB()
        tv_title_name.text = mSeriseBean!!.channel_name
        tv_title_bar_title.text = mSeriseBean!!.channel_name
        // "_" in the string is replaced by the total count.
        tv_collection_count.text =
            mContext.getString(R.string.sum_set).replace("_", "" + seriseBean.count)
        // Shown while the series is still updating; for example, count 20 with res_count 12
        // replaces "*" with 12.
        if (seriseBean?.res_count != seriseBean?.count) {
            tv_already_buy.text = mContext.getString(R.string.update_to_episode)
                .replace("*", "" + seriseBean?.res_count)
        }
        // Unpurchased test users see the buy bar and no multi-choose. Purchased series hide the
        // buy bar and enable multi-choose. Any other purchased value leaves both views as they
        // were.
        if (mSeriseBean?.purchased == 0 && User.isTestUser()) {
            ll_buy_view.vis()
            ll_multi_choose.gone()
        } else if (mSeriseBean?.purchased == 1) {
            ll_buy_view.gone()
            if (User.isTestUser() && seriseBean?.price != 0.0) {
                tv_already_buy.vis()
                // A borrowed series keeps the countdown text that borrowing() wrote, instead of
                // "bought".
                if (mSeriseBean?.borrow_state != 1) {
                    tv_already_buy.text = mContext.getString(R.string.bought)
                    tv_already_buy.setTextColor(Color.parseColor("#FFA500"))
                }
            }
            showMultiChoose = true
            ll_multi_choose.vis()
        }
        if (Channel.showTextVipFree(mSeriseBean)) {
            tv_buy_count.text = mContext.getString(R.string.how_many_people_buy)
                .replace("*", "" + seriseBean?.pay_num)
        }
        tv_info.text = seriseBean?.descr
        if (TextUtils.isEmpty(seriseBean?.descr)) {
            ll_info.gone()
        }
        iv_serise_img.setImageUrlFitCenter(PictureQuality.s800(seriseBean.poster))
        val flag = seriseBean.text_flag
        // This runs after the pay_num text above, so for a VIP-free series this label is the one
        // left showing.
        if (Channel.showTextVipFree(mSeriseBean)) {
            tv_buy_count.setText(mContext.getString(R.string.vip_free_listening))
        } else if (Channel.showTextVipPriceDiscount(mSeriseBean)) {
            tv_buy_count.text = mContext.getString(R.string.vip_price_discount)
        }
        iv_buy.setImageResource(R.mipmap.icon_vip_2)
        fl_vip.visibility = if (Channel.showOpenVip(mSeriseBean)) View.VISIBLE else View.GONE
        tv_vip_free_tip.visibility =
            if (Channel.showOpenVip(mSeriseBean)) View.VISIBLE else View.GONE
        tv_vip.visibility = if (Channel.showVipTip(mSeriseBean)) View.VISIBLE else View.GONE
        // text_flag 1 shows the two tabs and loads the channel's web page; any other value hides
        // the tabs and the WebView.
        if (flag == 1) {//若flag为1，则用WEB方式加载该课程详情
            isShowTab(true)
            initWebViewSetting()
            detail_web.loadUrl(URLHelper.CHANNEL_DETAIL_PREFIX + channelId)
            Log.d("lsadmnvn", "url: ${URLHelper.CHANNEL_DETAIL_PREFIX + channelId}")
            val resId = intent.getStringExtra("search_res_id")

            //该行代码确保从WEB搜索点击某集资源进入本界面是默认切换到列表
            if (resId != null && resId.isNotEmpty()) {
                // performClick runs the same onClick branch as a tap, so arriving from a search
                // result on one episode opens on the list tab.
                tv_res_listen.performClick()
            }
        } else {
            isShowTab(false)
            detail_web.gone()
        }
        // The episodes arrive later through getAudioListSuccess.
        mSeriseDetailPresenter!!.getSeriseList(seriseBean)
        // The starting tab is the web detail only when the buy bar is visible in web mode; every
        // other case opens the episode list.
        if (ll_buy_view.visibility == View.VISIBLE && flag == 1) {
            tv_channel_detail.performClick()
        } else {
            tv_res_listen.performClick()
        }
        showFamilyTip()
        // For test users on a VIP-free series, every borrow, buy, return and already-bought
        // control is hidden.
        if (User.isTestUser() &&  "vipFree" == mSeriseBean?.pay_mode) {
            if (User.isTestUser() &&  "vipFree" == mSeriseBean?.pay_mode) {
                tv_borrow.gone()
                ll_buy_view.gone()
                tv_return.gone()
                tv_already_buy.gone()
            } else {
                tv_borrow.text = mContext.getString(R.string.borrow_day)
                    .replace("*", mSeriseBean!!.borrow_price.toString())
                tv_buy.text = mContext.getString(R.string.buy_much)
                    .replace("*", mSeriseBean!!.price.toString())
            }
        }

    }

    override fun getClassify(): String? {
       return classifyParams?.getString("classify")
    }

    override fun getSeriseTypeSuccess(seriseTypeList: ArrayList<SeriseTypeBean>?) {

    }

    override fun getTopicName(): String?{
        return classifyParams?.getString("topicName")

    }
    override fun getChannelId(): Long {
        return channelId
    }

    override fun getResDetialSuccess(audioBean: ResBean.ItemsBean?) {


    }

    override fun getResDetailSuccess(item: ResBean.ItemsBean?) {
    }

    override fun getCurrentSong(): Song? = null

    override fun hideLoadView() {
        hideLoadingDialog()
    }


    /**
     * The first call sets the layout manager, creates the adapter on mAudioBeanList, hooks the
     * row-check callback and adds the footer. Later calls only notify the adapter and hide the
     * loading dialog.
     */
    private fun initRecyclerView() {
        if (mAdapter == null) {
            rc_serise_audio_list.layoutManager = BlogVerticallyLayoutManager(this)
            mAdapter = SeriseDetailAdapter(
                R.layout.item_audio_push,
                mAudioBeanList, mContext
            )
            // itemSize counts checked rows, and select-all turns on once the count reaches the
            // list size. isItemClick stays true during that update so onCheckedChanged does not
            // rewrite every row. For example, checking the third of 3 rows gives itemSize 3 ≥ 3,
            // and the box is checked.
            mAdapter!!.setOnclickItem { isCheck ->
                isItemClick = true
                if (isCheck) {
                    itemSize++
                } else {
                    itemSize--
                }
                cb_select_all.isChecked = itemSize >= mAudioBeanList.size
                isItemClick = false
            }
            rc_serise_audio_list.adapter = mAdapter
            val animator =
                rc_serise_audio_list.itemAnimator
            // Change animations are zeroed and the animator is removed so that
            // notifyDataSetChanged does not make rows flash.
            animator?.changeDuration = 0
            rc_serise_audio_list.itemAnimator = (null) //防闪动
            if (mAdapter != null) {
                mAdapter!!.setFooterView(mSericDetailBottomView)
            }
        } else {
            mAdapter?.notifyDataSetChanged()
            hideLoadingDialog()
        }
    }

    /**
     * A series priced 0.0 always hides the buy bar, even when isShow is true.
     */
    private fun showBuyWidget(isShow: Boolean) {
        if (isShow) {
            ll_cant_unsubscribe.vis()
            ll_buy_count.vis()
            ll_buy_view.vis()
        } else {
            ll_cant_unsubscribe.gone()
            ll_buy_count.gone()
            ll_buy_view.gone()
        }
        if (mSeriseBean?.price == 0.0) {
            ll_buy_view.gone()
        }
    }

    /**
     * Set to true when getSeriesSuccess finds the series purchased.
     */
    private var showMultiChoose = false //只有购买过才显示多选状态

    /**
     * Test users only. An admin borrow takes precedence over an admin purchase; with neither, the
     * tip is hidden. adminBorrowOrBuy first hides the bought and return views.
     */
    private fun showFamilyTip() {
        if (!User.isTestUser()) {
            return
        }
        adminBorrowOrBuy()
        if ("admin" == mSeriseBean!!.borrow_from) {
            tv_family_tip.text = mContext.getString(R.string.family_now_borrow)
        } else if ("admin" == mSeriseBean!!.purchased_from) {
            tv_family_tip.text = mContext.getString(R.string.family_buy)
        } else {
            tv_family_tip.gone()
        }
    }

    private fun adminBorrowOrBuy() {
        tv_already_buy.gone()
        tv_return.gone()
        tv_family_tip.vis()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewSetting() {
        // JavaScript and DOM storage are on, the cache is bypassed so each load fetches the page
        // again, wide viewport and overview mode fit the page to the screen, zoom controls are
        // shown, and mixed content is allowed in compatibility mode on API 21 and above.
        val webSettings = detail_web.settings
        detail_web.setVerticalScrollbarOverlay(true)
        detail_web.setWebViewClient(object : WebViewClient() {})
        // 支持JS
        webSettings.javaScriptEnabled = true
        // 设置是否阻止网络图像
        webSettings.blockNetworkImage = false
        // 支持插件
        webSettings.pluginState = WebSettings.PluginState.ON
        // 设置排版优先级
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // 使用localStorage则必须打开
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        //设置缓存模式
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportZoom(true)
        // 设置是否出现缩放工具
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = true
        webSettings.savePassword = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * 保存这个套集的当前播放的资源到本地
     */
    private fun saveLastPlayResToDB() {
        // The record is keyed by the channel id as a string, and a new record is created when none
        // is stored.
        var playRecords = PlayRecords.getDataFromDB("" + AApplication.mCurrentClickChannelId)
        if (playRecords == null) {
            playRecords = PlayRecords()
            playRecords.id = "" + AApplication.mCurrentClickChannelId
        }
        // The stored resId is overwritten only when the server reports a non-empty last-played id,
        // so an existing local value otherwise survives.
        if (mSeriseBean!!.last_play_res_id.isNotEmpty()) {//播放记录不为空时更新播放记录
            playRecords.resId = mSeriseBean!!.last_play_res_id
        }
        playRecords.saveDataToDB()
    }

    /**
     * "*" becomes the borrow days and "-" the borrow money in the label. The return button is
     * shown and routed to onClick's tv_return branch.
     */
    private fun borrowing() {
        tv_already_buy.text = mContext.getString(com.xa.heard.R.string.serise_detail_count)
            .replace("*", "" + mSeriseBean?.borrow_days).replace("-", "" + mSeriseBean?.borrow_money)
        tv_already_buy.setTextColor(Color.parseColor("#00a2e9"))
        tv_return.vis()
        tv_return.setOnClickListener(this)
    }

    /**
     * 归还借的套集
     */
    private fun returnBorrow(borrowId: String, dialog: DialogInterface) {
        // An empty borrow id only shows an error toast and closes the dialog, without calling the
        // server.
        if (TextUtils.isEmpty(borrowId)) {
            StandToastUtil.showNewMsg(com.xa.heard.R.string.borrow_is_error)
            dialog.dismiss()
            return
        }
        Request.request(
            HttpUtil.pay().borrowReturn(borrowId), "专题详情-借听归还",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    // A successful return posts ReturnBorrow, which this activity also receives,
                    // and that reloads the series through refreshState.
                    if (response != null && response.ret) {
                        Toast.makeText(
                            mContext,
                            mContext.getString(R.string.return_successfully),
                            Toast.LENGTH_SHORT
                        ).show()
                        org.greenrobot.eventbus.EventBus.getDefault()
                            .post(ReturnBorrow())
                    }
                }

                override fun over(success: Boolean) {

                }
            }
        )
    }

    /**
     * Shows or hides the two tab labels, their underline views and the divider together.
     */
    private fun isShowTab(type: Boolean) {
        if (type) {
            view_line2.vis()
            tv_channel_detail.vis()
            tv_res_listen.vis()
            view_channel_detail.vis()
            view_res_listen.vis()
        } else {
            view_line2.gone()
            tv_channel_detail.gone()
            tv_res_listen.gone()
            view_channel_detail.gone()
            view_res_listen.gone()
        }
    }


    @SuppressLint("InflateParams")
    override
    fun initView() {
        // The content view must be set before any synthetic view access below. The intent data
        // must be read before the presenter checks classifyParams, and initHeight must run before
        // the first list build.
        setContentView(R.layout.activity_new_serise_detail)
        EventBus.getDefault().register(this)
        setStatuBarTran()
        initIntentData()
        initHeight()
        // The presenter created here is the one that onResume, retry and refreshState use, so
        // initView has to have run before any of them.
        mSeriseDetailPresenter = NewSeriseDetailPresenter()
        mSeriseDetailPresenter!!.setView(this, mContext)
        if(classifyParams!=null){
            mSeriseDetailPresenter?.getSeriseTypeList()
        }
        showBuyWidget(false)
        sendMessage = mContext as SendMessageCommunitor

        tv_channel_detail.setTextColor(resources.getColor(R.color.tv_stre_common))
        isShowTab(false)
        tv_res_listen.setTextColor(resources.getColor(R.color.colorPrimary2))
        detail_web.gone()
        // An offset of 0 means expanded. An offset whose absolute value reaches totalScrollRange
        // means collapsed and shows linear_bar. Anything in between is intermediate and hides
        // linear_bar only when coming from collapsed. For example, with a range of 300, -300
        // collapses and -120 is intermediate.
        app_bar.addOnOffsetChangedListener { appBarLayout, i ->
            if (i == 0) {
                if (state != CollapsingToolbarLayoutState.EXPANDED) {
                    state = CollapsingToolbarLayoutState.EXPANDED//修改状态标记为展开
                }
            } else if (Math.abs(i) >= appBarLayout.totalScrollRange) {
                if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                    linear_bar.vis()
                    state = CollapsingToolbarLayoutState.COLLAPSED//修改状态标记为折叠
                }
            } else {
                if (state != CollapsingToolbarLayoutState.INTERNEDTATE) {
                    if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                        linear_bar.gone()
                    }
                    state = CollapsingToolbarLayoutState.INTERNEDTATE//修改状态标记为中间
                }
            }
        }
        // The six-action menu (used for school and family users) and the four-action menu pass
        // their positions to bottomSelectMod, so position n always means the same action in both.
        bm_serial_bottom_menu.menu(
            { bottomSelectMod(0) }, { bottomSelectMod(1) },
            { bottomSelectMod(2) }, { bottomSelectMod(3) },
            { bottomSelectMod(4) }, { bottomSelectMod(5) }
        )
        bm_serial_bottom_menu1.menu(
            { bottomSelectMod(0) }, { bottomSelectMod(1) },
            { bottomSelectMod(2) }, { bottomSelectMod(3) }
        )
        img_back.setOnClickListener(this)
        btn_curr_back.setOnClickListener(this)
        iv_push_all.setOnClickListener(this)
        tv_push_all.setOnClickListener(this)
        tv_play_all.setOnClickListener(this)
        iv_play_all.setOnClickListener(this)
        tv_select_all.setOnClickListener(this)
        tv_channel_detail.setOnClickListener(this)
        tv_res_listen.setOnClickListener(this)
        tv_vip_free_tip.setOnClickListener(this)
        tv_buy.setOnClickListener(this)
        ll_auditions.setOnClickListener(this)
        cb_select_all.setOnCheckedChangeListener(this)
        showLoadingDialog()

        // The remote-control button appears only for family users with the accessibility control
        // turned on, and it sends the series' classify name, title, id and prompt path.
        if (User.isFamily() && RemoteAccessibilityCache.openedControl) {//如果开启配置
            iv_remote_control?.visibility = View.VISIBLE
            iv_remote_control?.setOnClickListener {
                ButtonManageActivity.toInstance(
                    mContext, BtnTopicBean(
                        mSeriseBean?.allClassifyName ?: "",
                        mSeriseBean?.channel_name ?: "",
                        mSeriseBean?.id.toString(),
                        mSeriseBean?.promptPath ?: ""
                    )
                )
            }
        } else {
            iv_remote_control?.visibility = View.GONE
        }

        if (User.isSchool() || User.isFamily()) {
            tv_push_all.text = getString(R.string.series_data_info_push_to_device_tv)
        }
        //授权过期提示更新头像
        if (!User.isFamily() && !TextUtils.isEmpty(User.currentOrg().expireTime) &&
            (TimeUtils.isBeforeCurrentDay(
                User.currentOrg().expireTime,
                "YYYY-MM-DD"
            ) ||
                    TimeUtils.isNowCurrentDay(User.currentOrg().expireTime, "yyyy-MM-dd")) && !User.expired()
        ) {
            LoginProxy.getPortrait()
        }
    }

    override
    fun initData(savedInstanceState: Bundle?) {
        // The value returned by requestMonth1Vip is put into the VIP advert text.
        requestMonth1Vip {
            tv_vip_free_tip?.text = mContext.getString(R.string.tv_open_vip_advertise_n, it)
        }
    }

    /**
     * Set by the row callback so the following onCheckedChanged knows the change did not come from
     * a tap on select-all.
     */
    private var isItemClick = false
    /**
     * Number of rows currently checked, as counted by the adapter callback.
     */
    private var itemSize = 0
    override fun onResume() {
        super.onResume()
        bottomPlayView.setResume()
        // The series is reloaded on every resume, so coming back from the pay, borrow or VIP
        // screens shows the new state. The no-network view is shown first with this activity as
        // its retry handler, and a successful load replaces it.
        mSeriseDetailPresenter!!.getSeriseDetial()
        emptyLayout.showNoNet(mContext.getString(R.string.school_my_resource_not_network),this)
        if (mSeriseBean != null)
            AApplication.mSeriseBean = mSeriseBean
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Auditions play only rows whose free_flag is 0; if there are none, a toast is shown.
            R.id.ll_auditions -> {
                val list = canAudition()
                if (list.isEmpty()) {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.resource_has_no_audible))
                    return
                }

                sendMsg(list)
            }
            R.id.tv_vip_free_tip //vip免费听
            -> {
                if (User.isGuest()) {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.tv_login_hl_tips))
                } else {
                    startActivity<VipActivity>()
                }
            }
            R.id.tv_buy -> {
                //点击购买
                if (User.isGuest()) {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.tv_login_hl_tips))
                } else {
                    startActivity<EnsurePayActivity>("series" to mSeriseBean)
                }
            }
            R.id.btn_curr_back,R.id.img_back -> {
                back()
            }
            R.id.tv_play_all, R.id.iv_play_all -> {
                showPop()
            }
            R.id.iv_push_all, R.id.tv_push_all -> {
                showPushDevice()
            }
            //多选按钮
            R.id.tv_select_all -> {
                if (mAdapter == null) return
                // 0 is View.VISIBLE, so a tap enters multi-select while the checkbox is hidden and
                // leaves it while it is shown. Taps within 500 ms of the last switch are ignored.
                if (System.currentTimeMillis() > updateTime + 500)
                    setMutiSelect(cb_select_all.visibility != 0)
            }
            R.id.tv_res_listen -> {
                tv_channel_detail.setTextColor(resources.getColor(R.color.tv_stre_common))
                view_channel_detail.setBackgroundColor(Color.WHITE)
                view_res_listen.setBackgroundResource(R.color.colorPrimary2)
                // Unpurchased test users get no multi-choose on the list tab, the same rule
                // getSeriesSuccess applies.
                if (mSeriseBean!!.purchased == 0 && User.isTestUser()) {
                    ll_multi_choose.gone()
                } else {
                    ll_multi_choose.vis()
                }
                tv_res_listen.setTextColor(resources.getColor(R.color.colorPrimary2))
                rc_serise_audio_list.vis()
                detail_web.gone()
                changeBoldAndSize(false)
                if (mAudioBeanList.isNotEmpty() && mAudioBeanList.size < 2) {
                    isScrollFlagByAppBar(false)
                }
            }
            R.id.tv_channel_detail -> { //详情
                downWeb()
            }
            //弹框归还
            R.id.tv_return -> {
                // Confirming passes the series' borrow_id to returnBorrow; cancelling just closes
                // the dialog.
                AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.tips))
                    .setMessage(mContext.getString(R.string.is_return))
                    .setPositiveButton(mContext.getString(R.string.ensure)
                    ) { dialog, _ ->
                        returnBorrow(mSeriseBean!!.borrow_id, dialog!!)
                    }
                    .setNegativeButton(
                        mContext.getString(R.string.cancel), null
                    )
                    .create()
                    .show()
            }
        }
    }

    private fun back() {
        onBackPressed()
    }

    /**
     * Stamps updateTime first, so the check change this switch causes is ignored for 500 ms.
     * Entering clears every row's isSelected, turns tv_select_all into a confirm button and shows
     * the menu for the user type. Leaving restores the play and push buttons and sets isSelected
     * on every row. Both paths end with message 1 to redraw.
     */
    private fun setMutiSelect(bool: Boolean) {
        updateTime= System.currentTimeMillis()
        if (bool) {
            for (bean: ResBean.ItemsBean in mAudioBeanList) {
                bean.isSelected = false
            }
            tv_select_all.isSelected = true
            tv_select_all.text = (mContext.getString(R.string.ensure))
            cb_select_all.vis()
            tv_play_all.visibility = View.INVISIBLE
            iv_play_all.gone()
            iv_push_all.gone()
            tv_push_all.gone()
            if (User.isSchool() || User.isFamily()) {
                bm_serial_bottom_menu.vis()
            } else {
                bm_serial_bottom_menu1.vis()
            }
            if (mAdapter != null) mAdapter!!.setMutiSelect(true)

        } else {
            //完成多选
            tv_select_all.isSelected = false
            tv_select_all.gone()
            cb_select_all.isSelected = false
            cb_select_all.gone()
            tv_play_all.vis()
            iv_play_all.vis()
            iv_push_all.vis()
            tv_push_all.vis()
            for (bean: ResBean.ItemsBean in mAudioBeanList) {
                bean.isSelected = true
            }
            if (mAdapter != null) mAdapter!!.setMutiSelect(false)
            bm_serial_bottom_menu.gone()
            bm_serial_bottom_menu1.gone()
        }
        handler.sendEmptyMessage(1)
    }

    /**
     * Switches to the detail tab. App bar scrolling is enabled so the header can collapse over the
     * web page, and the list and every multi-select control are hidden and reset.
     */
    private fun downWeb() {
        isScrollFlagByAppBar(true)
        tv_channel_detail.setTextColor(resources.getColor(R.color.colorPrimary2))
        view_channel_detail.setBackgroundColor(resources.getColor(R.color.colorPrimary2))
        view_channel_detail.vis()
        detail_web.vis()
        rc_serise_audio_list.gone()
        tv_res_listen.setTextColor(resources.getColor(R.color.tv_stre_common))
        view_res_listen.setBackgroundColor(Color.WHITE)
        bm_serial_bottom_menu.gone()
        bm_serial_bottom_menu1.gone()
        ll_multi_choose.gone()
        tv_select_all.isSelected = false
        tv_select_all.gone()
        cb_select_all.gone()
        tv_play_all.vis()
        iv_play_all.vis()
        iv_push_all.vis()
        tv_push_all.vis()
        changeBoldAndSize(true)
        if (mAdapter != null) {
            mAdapter!!.setMutiSelect(false)
        }
    }

    /**
     * The active tab gets 17sp and the other 15sp. The bold and normal styles are applied only on
     * API 23 and above.
     */
    private fun changeBoldAndSize(isDetail: Boolean) {
        tv_channel_detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isDetail) 17f else 15f)
        tv_res_listen.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isDetail) 15f else 17f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_channel_detail.setTextAppearance(if (isDetail) R.style.text_bold else R.style.text_normal)
            tv_res_listen.setTextAppearance(if (isDetail) R.style.text_normal else R.style.text_bold)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared schedule map and resets the global series and channel id so other
        // screens do not see this series after it closes.
        schedules = hashMapOf()
        AApplication.mCurrentClickChannelId = 0L
        AApplication.mSeriseBean = SeriseBean()
        rc_serise_audio_list?.removeAllViews()
        mAudioBeanList.clear()
        EventBus.clearCaches()
        EventBus.getDefault().unregister(this)
        System.gc()

        // The WebView is detached from its parent before it is destroyed, and destroy is wrapped
        // in runCatching so that an exception from it does not escape onDestroy. The presenter's
        // onDestroy runs only when detail_web is not null.
        detail_web?.run {
            (parent as ViewGroup?)?.removeView(this)
            mSeriseDetailPresenter?.onDestroy()
            stopLoading()
            settings?.apply { javaScriptEnabled = false }
            clearHistory()
            clearView()
            removeAllViews()
            runCatching { destroy() }
        }
    }

    /**
     * Copies the rows whose isSelect flag is set (the flag onCheckedChanged writes) into a new
     * list.
     */
    private fun getSelectItems(): ArrayList<ResBean.ItemsBean> {
        val selectList = mAudioBeanList.filter { it.isSelect }.toMutableList()
        val selectItems = ArrayList<ResBean.ItemsBean>()
        for (selectItem: ResBean.ItemsBean in selectList) {
            selectItems.add(selectItem)
        }
        return selectItems
    }

    @SuppressLint("CheckResult")
    private fun bottomSelectMod(mod: Int) {
        val selectItems = getSelectItems()
        if (selectItems.isEmpty()) {
            showTipDialog(com.xa.heard.R.string.please_select_at_least_one_res)
            return
        }
        when (mod) {
            0 -> { //播放
                if (selectItems.isNotEmpty()) {
                    for (bean: ResBean.ItemsBean in selectItems) {
                        bean.ifContinue = false
                    }
                }
                startActivity(
                    AudioPlayActivity.initIntentRes(
                        mContext,
                        selectItems
                    )
                )
                // Multi-select is closed a second after the new screen starts, through handler
                // message 2.
                handler.sendEmptyMessageDelayed(2, 1000L)
            }
            1 -> { //推送
                startActivity(PushToAudioActivity.initIntent(mContext, selectItems))
                handler.sendEmptyMessageDelayed(2, 1000L)
            }
            2 -> { //分享
                share(*selectItems.map { it.asBaseRes() }.toTypedArray())
            }
            3 -> { //收藏
                collect(*selectItems.map { it.asBaseRes() }.toTypedArray())
            }
            4 -> { //创建听课任务
                // For example, three rows give "a,b,c".
                val resIds = selectItems.joinToString(separator = ",") { it.res_id }
                // Both static lists that CreateListenTaskActivity reads get the same entry: series
                // id, joined ids, row count and title. The screen title falls back to the first
                // row's name when the series has no name.
                CreateListenTaskActivity.mSelectResAll.add(
                    SelectTopicData(
                        mSeriseBean?.id!!,
                        resIds, selectItems.size, mSeriseBean?.channel_name ?: ""
                    )
                )
                CreateListenTaskActivity.mTempSelectResAll.add(
                    SelectTopicData(
                        mSeriseBean?.id!!, resIds,
                        selectItems.size, mSeriseBean?.channel_name ?: ""
                    )
                )
                val title = if (TextUtils.isEmpty(mSeriseBean?.channel_name)) selectItems[0].name
                else mSeriseBean?.channel_name
                if (User.isSchool()) {
                    startActivity<CreateListenTaskActivity>("first_res_name" to title)
                } else {
                    startActivity<CreateFamilyTaskActivity>("first_res_name" to title)
                }
                // The checkbox is visible in multi-select, so this always leaves multi-select.
                setMutiSelect(cb_select_all.visibility != 0)
            }
            5 -> {
                // Builds the same comma-joined id string as mode 4, without a trailing comma.
                var resIdS = StringBuilder()
                for (i in selectItems.indices) {
                    resIdS.append(selectItems[i].res_id)
                    if (i < selectItems.size - 1) {
                        resIdS.append(",")
                    }
                }
                val data =
                    SelectTopicData(
                        mSeriseBean?.id!!,
                        resIdS.toString(),
                        selectItems.size,
                        mSeriseBean?.channel_name
                    )
                // The event handler is called directly rather than posted through EventBus.
                receiveToJoinTeachingEvent(ToJoinTeachingEvent(data))
            }
        }
    }

    /**
     * Sets timestampLast to "0" on the cached record for this channel returned by getDataFromDB,
     * then reloads the series detail.
     */
    private fun refreshState() {
        val resBean = ResBean.getDataFromDB(channelId)
        resBean?.timestampLast = "0"
        mSeriseDetailPresenter?.getSeriseDetial()
    }

    private fun setItemSchedule() {
        for (bean: ResBean.ItemsBean in mAudioBeanList) {
            // A row whose res_id has no entry in schedules gets an empty string.
            bean.schedule = schedules[bean.res_id] ?: ""
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Ignores changes within 500 ms of setMutiSelect. A change from select-all sets isSelect
        // on every row and redraws. A change caused by the row callback only resets isItemClick.
        if(System.currentTimeMillis() < updateTime + 500)return
        if (!isItemClick) {
            for (bean: ResBean.ItemsBean in mAudioBeanList) {
                bean.isSelect = isChecked
            }
            handler.sendEmptyMessage(1)
        }
        isItemClick = false
    }


    /**
     * true lets the header scroll away and snap, collapsing down to its minimum height; false sets
     * the flags to 0.
     */
    private fun isScrollFlagByAppBar(type: Boolean) {
        val appBarLayout = app_bar.getChildAt(0)
        val params = appBarLayout.layoutParams as AppBarLayout.LayoutParams
        if (type) {
            params.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            appBarLayout.layoutParams = params
        } else {
            params.scrollFlags = 0
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }



    private fun canAudition(): List<ResBean.ItemsBean> {
        return mAudioBeanList.filter { it.free_flag == 0 }
    }

    /**
     * With no open-VIP prompt and either a purchased series or a non-test user, the whole list
     * plays from pos. Otherwise only the item at pos plays; for example, pos 3 gives subList(3,
     * 4), a one-item list, so pos must be less than the size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun continuePlay(continuePlay: ChannelContinuePlay) {
        if (!Channel.showOpenVip(mSeriseBean) && (mSeriseBean!!.purchased != 0 || !User.isTestUser())) {
            sendMsgWithPosition(mAudioBeanList, continuePlay.pos)
        } else {
            sendMsg(mAudioBeanList.subList(continuePlay.pos, continuePlay.pos + 1))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun multiPlay(click: MultiClick) {
        isPhoneClick(click.isPhoneClick)
        tv_select_all.performClick()
        tv_select_all.vis()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun borrowSuccess(success: BorrowSuccess) {
        // Borrowing, returning and paying all go through refreshState to reload the series.
        refreshState()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun returnBorrow(returnBorrow: ReturnBorrow) {
        refreshState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshSchedule(refreshSchedule: RefreshSchedule) {
        // Does nothing until some schedule has been recorded; otherwise copies the schedules onto
        // the rows and redraws.
        if (schedules.isEmpty())
            return
        setItemSchedule()
        handler.sendEmptyMessage(1)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLastPlayState(updateLastPlayState: UpdateLastPlayState) {
        // Only redraws the rows so the adapter can show the new last-played state.
        handler.sendEmptyMessage(1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(success: PaySuccess) {
        refreshState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun createOneTask(c: CreateOneResToTaskEvent) {
        CreateListenTaskActivity.mSelectResAll.add(
            SelectTopicData(
                mSeriseBean!!.id!!,
                c.resId, 1,
                mSeriseBean!!.channel_name
            )
        )
        CreateListenTaskActivity.mTempSelectResAll.add(
            SelectTopicData(
                mSeriseBean!!.id!!,
                c.resId, 1,
                mSeriseBean!!.channel_name
            )
        )
        if (User.isFamily()) {
            val title = if (TextUtils.isEmpty(mSeriseBean?.channel_name)) c.resName
            else mSeriseBean!!.channel_name
            startActivity<CreateFamilyTaskActivity>("first_res_name" to title)
        } else {
            val title = if (TextUtils.isEmpty(mSeriseBean?.channel_name)) c.resName
            else mSeriseBean!!.channel_name
            startActivity<CreateListenTaskActivity>("first_res_name" to title)
        }
    }


    /**
     * 推送到设备
     */
    private fun showPushDevice() {
        // Marks the bottom menu for pushing. School and family users get the topic push popup with
        // the series id, poster and title; others get the plain device list popup.
        isPhoneClick(false)
        if (User.isSchool() || User.isFamily()) {
            PopUtil.choosePushModeForTopic(
                this,
                iv_push_all,
                mAudioBeanList,
                mSeriseBean?.id,
                mSeriseBean?.poster,
                mSeriseBean?.channel_name
            )
        } else {
            PopUtil.choosePushMode(this, iv_push_all, mAudioBeanList)
        }
    }

    /**
     * Called from the empty layout's retry and asks the presenter for the series again.
     */
    override fun retry() {
        mSeriseDetailPresenter?.getSeriseDetial()
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveToJoinTeachingEvent(event: ToJoinTeachingEvent) {
        joinClassDialog = CommonTipsDialog(mContext)
            .setControlContentView { dialogContentView ->
                val tv_tips_title = dialogContentView.findViewById<TextView>(R.id.tv_tips_title)
                tv_tips_title?.run {
                    text = "提示"
                    setTextColor(mContext.resources.getColor(R.color.color_333333))
                }
                val tv_tips = dialogContentView.findViewById<TextView>(R.id.tv_tips)
                tv_tips?.run {
                    text = "请问您想将资源加入到新的授课还是已有授课？"
                    setTextColor(mContext.resources.getColor(R.color.color_333333))
                    gravity = Gravity.CENTER
                    setPaddingRelative(
                        mContext.resources.getDimension(R.dimen.dp_32).toInt(), 0,
                        mContext.resources.getDimension(R.dimen.dp_32).toInt(), 0
                    )
                }

                val tv_start_btn = dialogContentView.findViewById<TextView>(R.id.tv_start_btn)
                tv_start_btn?.run {
                    visibility = View.VISIBLE
                    text = "新的授课"
                    setTextColor(mContext.resources.getColor(R.color.dialog_right_btn))
                }

                dialogContentView.findViewById<View>(R.id.iv_line)?.visibility = View.VISIBLE
                dialogContentView.findViewById<View>(R.id.view_line)?.visibility = View.VISIBLE
                dialogContentView.findViewById<TextView>(R.id.tv_end_btn)?.run {
                    visibility = View.VISIBLE
                    text = "已有授课"
                    setTextColor(mContext.resources.getColor(R.color.six))
                }
                dialogContentView.findViewById<ImageView>(R.id.iv_close)?.visibility = View.GONE
                dialogContentView.findViewById<TextView>(R.id.tv_confirm_btn)?.visibility = View.GONE
            }
            .setLeftCallback {
                joinClassDialog?.dismiss()
                CreateListenTaskActivity.mSelectResAll.run {
                    clear()
                    addAll(listOf(event.selectTopicData))
                }
                CreateListenTaskActivity.mTempSelectResAll.run {
                    clear()
                    addAll(listOf(event.selectTopicData))
                }
                JoinTeachingSessionActivity.toInstance(mContext, 1)
                handler.sendEmptyMessageDelayed(2, 1000L)
            }
            .setRightCallback {
                joinClassDialog?.dismiss()
                handler.sendEmptyMessageDelayed(2, 1000L)
                // Needs a current organisation id, since orgId() is unwrapped with !!. An empty
                // class list only shows a toast; otherwise the first class is used.
                ChooseClassDialog.build(
                    User.orgId()!!, mContext, false, emptyList(), true,
                    { },
                    {
                        handler.sendEmptyMessageDelayed(2, 1000L)
                    },
                    { },
                    manyEligibleClass = {
                        if (it.isEmpty()) {
                            StandToastUtil.showNewMsg(mContext.getString(R.string.no_have_save_class))
                            return@build
                        }
                        // The class's sessions open in AddSource mode, which merges the series into the one opened.
                        CreateListenTaskActivity.mTempSelectResAll.run {
                            clear()
                            add(event.selectTopicData)
                        }
                        TeachingSessionManageActivity.toInstance(mContext, it.first(), JoinTeachingSessionActivity.AddSource)
                    }
                )
            }.setDismissCallback {
                joinClassDialog = null
            }
        joinClassDialog?.show()
    }

    override fun hidenBottom(isHiden: Boolean?) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showBottom(disBottomPlayViewEvent: DisBottomPlayViewEvent) {

    }

    companion object{
        /**
         * Maps res_id to a schedule string that rows show through setItemSchedule. It lives in the
         * companion so it is shared across instances, and onDestroy replaces it with an empty map.
         */
        var schedules: MutableMap<String, String> = HashMap()
    }
}
