/*
 * Shows the user's listen modules in a RecyclerView, or a BridgeWebView page when there is nothing
 * to list. The presenter delivers data through showListenNewModules and initDeviceListAdapterData.
 * The handler turns message 1 into a list redraw from mList and message 2 into a web page reload.
 * EventBus events, pull-to-refresh and MQTT connection events all lead back to the presenter or
 * DeviceCache. onCreateView must run before init, because initView creates the presenter that init
 * and the observers use; init's EventBus registration is paired with the unregister in onDestroy.
 */
package com.xa.heard.ui.mainlisten.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.newactivity.NewManageDeviceActivity
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.eventbus.BindSuccess
import com.xa.heard.eventbus.ChangeListenTitle
import com.xa.heard.eventbus.LoadListenNewFragment
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.eventbus.UpdateGroup
import com.xa.heard.model.UrlConstant
import com.xa.heard.model.bean.ListenNewModule
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.ui.mainlisten.adapter.ListenDeviceListAdapter
import com.xa.heard.ui.mainlisten.presenter.ListenDeviceListPresenter
import com.xa.heard.ui.mainlisten.view.ListenDeviceListView
import com.xa.heard.utils.ConvertCharSet
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.webClient.ChromeWebClient
import com.xa.heard.view.AppView
import com.xa.heard.viewmodel.OrgThemeViewModel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject

/*
与首页相关的功能
 */
class ListenDeviceListFragment : Fragment(), AppView, ListenDeviceListView, SwipeRefreshLayout.OnRefreshListener {
    /*
    设备列表
     */
    private var mRecyclerView: RecyclerView? = null

    /*
    设备列表Adapter
     */
    private var mAdapter: ListenDeviceListAdapter? = null

    /*
    没有设备？
     */
    private var mBridgeWebView: BridgeWebView? = null

    /*
    下拉刷新
     */
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    /*
    Presenter实现数据获取
     */
    private var mListenDeviceListPresenter: ListenDeviceListPresenter? = null

    /*
    根布局
     */
    private var mView: View? = null

    /*
    管理员
     */
    private var isAdmin = false

    /*
    下拉刷新时间戳：防止过度频繁刷新在短时间内
     */
    private var mUpdateTime: Long = 0

    /**
     * Last module list handed over by the presenter; it starts empty, and onResume and handler
     * message 1 redraw from it.
     */
    private var mList: ArrayList<ListenNewModule> = arrayListOf()

    private var orgThemeViewModel: OrgThemeViewModel? = null

    private var title: String = ""

    /**
     * Time of the last initRecyclerView call, used by showListenNewModules to space redraws at
     * least 500 ms apart.
     */
    private var time: Long = 0

    /**
     * Bound to the looper of the thread that creates the fragment; the !! throws if that thread
     * has no looper. Message 1 redraws the list and message 2 reloads the web page.
     */
    private val handler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                initRecyclerView(mList)
            }
            if (msg.what == 2) {
                loadUrl()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initView creates the presenter here, so it already exists when onViewCreated and init
        // call it.
        val view = inflater.inflate(R.layout.fragment_listen_new2, container, false)
        initView(view)
        mView = view
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListenDeviceListPresenter?.notifyForeverDeviceObserver()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs init once per activity creation, which includes the EventBus registration.
        init()
    }

    override fun onStart() {
        super.onStart()
        Glide.with(this).resumeRequests()
        loadUrl()
    }

    /**
     * On being shown, the fragment re-attaches the device observer, reloads the page, sends "{}"
     * to the client-live topic and queues a redraw. On being hidden, it detaches the observer and
     * stops any refresh spinner.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mListenDeviceListPresenter?.notifyForeverDeviceObserver()
            loadUrl()
            MQTTManager.getInstance()
                .sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic, "{}")
            handler.sendEmptyMessage(1)
        } else {
            mListenDeviceListPresenter?.removeNotifyDeviceObserver()
            hideLoadView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the cached mList, which is still empty if the presenter has not answered
        // yet.
        initRecyclerView(mList)
    }

    override fun onPause() {
        super.onPause()
        Glide.with(this).pauseRequests()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        Glide.with(this).pauseRequests()
        mAdapter?.destroy()
        // Drops pending redraw and reload messages so they cannot run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /*
   与控件无关的数据初始化
    */
    private fun init() {
        // Results come back asynchronously through showListenNewModules.
        mListenDeviceListPresenter?.selectUserDeviceGroupList()
        mBridgeWebView?.webChromeClient = ChromeWebClient()
        // After a page load error, any pending reload is removed and one reload is scheduled 5
        // seconds later, so at most one retry waits at a time.
        mBridgeWebView?.webViewClient =
            object : com.xa.heard.utils.webClient.WebViewClient(context, mBridgeWebView) {
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    handler.removeMessages(2)
                    handler.sendEmptyMessageDelayed(2, 5000)
                }
            }
        isAdmin = User.isAdmin()
        registerHandler()
        EventBus.getDefault().register(this)
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        orgThemeViewModel = ViewModelProvider(this).get(OrgThemeViewModel::class.java)
        // The observer uses the activity as lifecycle owner. For each non-null theme it takes the
        // text of pages[2], which throws if there are fewer than three pages, then posts it as the
        // new title, reloads the group list and rereads the admin flag.
        orgThemeViewModel?.orgTheme?.observe(activity!!, Observer {
            if (it != null) {
                title = it.pages[2].text
                val changeListenTitle = ChangeListenTitle()
                changeListenTitle.title = title
                EventBus.getDefault().post(changeListenTitle)
                mListenDeviceListPresenter?.selectUserDeviceGroupList()
                isAdmin = User.isAdmin()
            }
        })
        title = context!!.getString(R.string.listen_device_list_start_title)
    }

    /*
    加载网页
     */
    private fun loadUrl() {
        // School users with authSelf get the manage-device page with their id and UTF-8-filtered
        // name. Everyone else gets the no-device page with a Joda date string as the query, which
        // changes from day to day.
        if (User.isSchool() && User.authSelf()) {
            mBridgeWebView?.loadUrl(UrlConstant.MANAGE_DEVICE + "?user_id=" + User.uid() + "&username=" + ConvertCharSet.filterStringToUTF8(User.name()))
        } else {
            mBridgeWebView?.loadUrl(UrlConstant.NO_DEVICE + "?" + DateTime.now().toString("YYYYMMDD"))
        }
    }

    /*
    注册JSBridge到WebView
     */
    private fun registerHandler() {
        // The page calls this to open the device management screen; its data argument is ignored.
        mBridgeWebView?.registerHandler(
            "jumpDeviceManageFunc"
        ) { _, _ -> startActivity(Intent(context, NewManageDeviceActivity::class.java)) }
        // Expects JSON such as {"url":"/a","data":{"fullscreen":false,"title":"T"}}, which opens
        // host+"/a" with title "T". A fullscreen value of true gives an empty title. Malformed
        // JSON or a missing key is only logged, and nothing opens.
        mBridgeWebView?.registerHandler("openWebviewPage") { data, _ ->
            try {
                val jsonObject = JSONObject(data)
                val url = User.host() + jsonObject.getString("url")
                val dataJson = jsonObject.getJSONObject("data")
                val title = if (dataJson.getBoolean("fullscreen")) ""
                else dataJson.getString("title")
                startActivity(DetailWebActivity.initIntent(context, url, title))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /*
    初始化控件，布局文件
     */
    private fun initView(view: View?) {


        mRecyclerView = view?.findViewById(R.id.frag_list_layout_content_device_list_rv)
        mSwipeRefreshLayout = view?.findViewById(R.id.srfl)
        mBridgeWebView = view?.findViewById(R.id.wb_no_device)
        // The presenter receives this fragment as its view and the current context.
        mListenDeviceListPresenter = ListenDeviceListPresenter.newInstance(this)
        mListenDeviceListPresenter?.setmContext(context)


    }

    /*
    初始化RecyclerView(设备列表)
     */
    private fun initRecyclerView(list: ArrayList<ListenNewModule>) {
        // Recorded before the list is submitted; showListenNewModules measures its 500 ms spacing
        // from this point.
        time = System.currentTimeMillis()
        Log.d("Test_listen", "initRecyclerView: $list")


        // Looks the view up again from mView if it was not found earlier.
        if (mRecyclerView == null) mRecyclerView = mView?.findViewById(R.id.frag_list_layout_content_device_list_rv)
        // The adapter and layout manager are set up only once. Later calls just submit the new
        // list.
        if (mRecyclerView?.adapter == null) {
            mAdapter = ListenDeviceListAdapter(context)
            mRecyclerView?.isNestedScrollingEnabled = false
            val layoutManager = LinearLayoutManager(context)
            mRecyclerView?.layoutManager = layoutManager
            mRecyclerView?.adapter = mAdapter

            // Removing the animator means list updates appear without item animations.
            val animator = mRecyclerView?.itemAnimator
            if (animator != null)
                animator.changeDuration = 0;
            mRecyclerView?.itemAnimator = null


        }
        mAdapter?.submitList(list)
    }

    /*
    隐藏加载框
     */
    override fun hideLoadView() {
        // Only resets the spinner if it is currently running.
        if (mSwipeRefreshLayout?.isRefreshing == true)
            mSwipeRefreshLayout?.isRefreshing = false
    }

    override fun showLoadView() {
        /*供Presenter调用*/
    }

    /*
    返回当前用户是否为管理员
     */
    override fun getUserIsAdminType(): Boolean {
        return isAdmin
    }

    /*
   展示模块
    */
    override fun showListenNewModules(
        hasShow: Boolean,
        mListenNewModule: ArrayList<ListenNewModule>
    ) {

        // Visibility is switched even when the list is not drawn.
        visibilityRecyclerViewOrBridgeWebView(hasShow)
        if (mListenDeviceListPresenter != null) {
            // Stored so that later redraws from onResume or the handler use the newest list.
            mList = mListenNewModule
        }
        // Redraws only when hasShow is true. For example, if the last redraw was at t=1000 and
        // this call comes at t=1200, message 1 is rescheduled with a 300 ms delay and runs at
        // t=1500. A burst of calls thus collapses into one redraw.
        if (hasShow) {
            if (System.currentTimeMillis() >= time + 500) {
                handler.sendEmptyMessage(1)
            } else {
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 500 - (System.currentTimeMillis() - time))
            }
        }
    }

    /*
    更新数据
     */
    override fun initDeviceListAdapterData(list: CopyOnWriteArrayList<DevicesBean>) {
        // Passes the full device set to an existing adapter; nothing happens before the adapter is
        // created.
        if (mAdapter != null && mAdapter != null)
            mAdapter?.setAllDevice(list)
    }

    /*
    设备页面内容显示
     */
    private fun visibilityRecyclerViewOrBridgeWebView(type: Boolean) {
        // True shows the list and hides the web page, and false does the reverse. The
        // single-column layout is set again on every call.
        if (mRecyclerView != null && mBridgeWebView != null) {
            mRecyclerView?.visibility = if (type) View.VISIBLE else View.GONE
            mBridgeWebView?.visibility = if (type) View.GONE else View.VISIBLE
            mBridgeWebView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
    }

    /*
    下拉刷新
     */
    override fun onRefresh() {
        // 防止频繁请求列表, 若刷新时间不大于3s
        if (System.currentTimeMillis() >= mUpdateTime + 3000)
            // mUpdateTime is set only in the refresh callback. If the last refresh finished at
            // t=10000, a pull at t=12000 is refused because it is before 13000. A second pull made
            // before the first refresh finishes still passes this check. On completion the
            // callback raises isRefreshList, stops the spinner, reloads the groups and sends the
            // liveness message.
            DeviceCache.refresh({ _ ->

                isRefreshList.set(true)
                mSwipeRefreshLayout?.isRefreshing = false
                mUpdateTime = System.currentTimeMillis()
                //刷新页面
                mListenDeviceListPresenter?.selectUserDeviceGroupList()
                MQTTManager.getInstance()
                    .sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic, "{}")
            })
        else {
            // A refused refresh stops the spinner and shows a toast.
            mSwipeRefreshLayout?.isRefreshing = false
            StandToastUtil.showMsg(context!!.getString(R.string.listen_device_list_toast_not_updates))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun load(load: LoadListenNewFragment) {
        mListenDeviceListPresenter?.notifyForeverDeviceObserver()
    }


    /**
     * Goes through the same path as a pull refresh, including the 3-second limit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindSuccess(success: BindSuccess) {
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDeviceGroup(updateGroup: UpdateGroup) {
        mListenDeviceListPresenter?.selectUserDeviceGroupList()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttConnectType(mqttConnectTypeEvent: MqttConnectTypeEvent) {
        // Acts only when connect_type is false and connect_outcome is true. It restarts the
        // adapter's play-time timer and refreshes DeviceCache without a callback.
        if (!mqttConnectTypeEvent.connect_type && mqttConnectTypeEvent.connect_outcome) {
            mAdapter?.setStartPlayTimeTaskTimer(true)
            DeviceCache.refresh()
        }
    }

    /**
     * isRefreshList is shared by all instances; this class sets it to true after a pull refresh
     * and never sets it back to false.
     */
    companion object {
        @Volatile
        var isRefreshList: AtomicBoolean = AtomicBoolean()
            @JvmStatic get
            @JvmStatic set
    }

}
