package com.xa.heard

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.player.ruler.Rule
import com.xa.heard.utils.player.utils.MediaUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.NetworkUtils
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.view.SendMessageCommunitor
import com.xa.heard.widget.BottomPlayView
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar

/**
 * The base of the app's screens: a subclass sets its content in initView and loads its data in
 * initData; both run in onCreate, in that order. It offers the title bar, status bar and loading
 * dialog helpers the screens share. It hands the resources a screen plays to PlayManager
 * (SendMessageCommunitor) and hears the player while it is in front (PlayManager.Callback).
 */
abstract class AActivity : AppCompatActivity(), SendMessageCommunitor, PlayManager.Callback {

    lateinit var mContext: Context
    /** The title bar of layouts that hold one at R.id.title_bar, found by setContentView (or by initTitleBar). */
    lateinit var mTitleBar: TitleBar
    /** The empty/no-network view of layouts that hold one at R.id.emptyLayout, found by setContentView. */
    lateinit var emptyLayout: EmptyLayout
    /** The bottom mini player of layouts that hold one (R.id.bottomPlayView or R.id.bottom_play_view). */
    lateinit var bottomPlayView: BottomPlayView
    /** Where a screen hands the resources it plays: the screen itself (set by the screens that use it). */
    lateinit var sendMessage: SendMessageCommunitor
    private var mLoadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        initView()
        initData(savedInstanceState)
    }

    protected open fun initView() {}

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findContentViews()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        findContentViews()
    }

    private fun findContentViews() {
        (findViewById<View>(R.id.title_bar) as? TitleBar)?.let { mTitleBar = it }
        // A layout that a Java screen (base_title_bar) shares with a Kotlin one shows one bar: the Java one unless initTitleBar runs.
        findViewById<View>(R.id.base_title_bar)?.let { findViewById<View>(R.id.title_bar)?.visibility = View.GONE }
        (findViewById<View>(R.id.emptyLayout) as? EmptyLayout)?.let { emptyLayout = it }
        ((findViewById<View>(R.id.bottomPlayView) ?: findViewById<View?>(R.id.bottom_play_view)) as? BottomPlayView)?.let { bottomPlayView = it }
    }

    protected open fun initData(savedInstanceState: Bundle?) {}

    /** The title bar helpers look the bar up by R.id.title_bar, so they run after setContentView. */
    protected fun initTitleBar() {
        mTitleBar = findViewById<TitleBar>(R.id.title_bar)!!
        findViewById<View>(R.id.base_title_bar)?.let { it.visibility = View.GONE; mTitleBar.visibility = View.VISIBLE }
    }

    protected fun initTitleBar(title: CharSequence?) {
        initTitleBar()
        mTitleBar.setTitle(title ?: "")
        mTitleBar.setLeftClickBack(true)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
    }

    protected fun initDefaultTitleBar(title: CharSequence?) {
        initTitleBar(title)
    }

    protected fun initDefaultTitleBar(title: Int) {
        initDefaultTitleBar(getString(title))
    }

    /** 初始化不带返回图标的标题栏 */
    protected fun initTransparentTitleBar(title: CharSequence?) {
        initTitleBar(title)
        mTitleBar.setLeftImage(0)
    }

    protected fun initTransparentTitleBar(title: Int) {
        initTransparentTitleBar(getString(title))
    }

    /** 沉浸状态栏: the content is drawn under a translucent status bar. */
    open fun setStatuBarTran() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    /** StatusBar内容颜色更改: a white status bar with dark icons. */
    open fun setStatuBarColor() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = getColor(R.color.white)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 显示加载数据对话框; cancelable lets the back key close it, dismiss a touch outside it.
     */
    open fun showLoadingDialog() {
        showLoadingDialog(null)
    }

    open fun showLoadingDialog(text: String?) {
        showLoadingDialog(text, true)
    }

    @JvmOverloads
    open fun showLoadingDialog(text: String?, cancelable: Boolean, dismiss: Boolean = true) {
        if (isFinishing) return
        val dialog = mLoadingDialog ?: ProgressDialog(this).also { mLoadingDialog = it }
        dialog.setMessage(text ?: getString(R.string.loading_data))
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(dismiss)
        dialog.show()
    }

    /** 隐藏加载数据对话框; does nothing when none is shown. */
    open fun hideLoadingDialog() {
        mLoadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /** Shows the tip as a centred toast; an empty tip shows nothing. */
    protected open fun showTipDialog(tip: String?) {
        if (TextUtils.isEmpty(tip)) {
            return
        }
        val toast = Toast.makeText(applicationContext, tip, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 100)
        val v = LayoutInflater.from(this).inflate(R.layout.toast_tips_layout, null)
        v.findViewById<ImageView>(R.id.iv_tips)!!.visibility = View.GONE
        v.findViewById<TextView>(R.id.tv_tips)!!.text = tip
        toast.view = v
        toast.show()
    }

    /** A loading dialog the user cannot cancel or touch away; hideLoadingDialog hides it. */
    open fun showUnDownLoadingDialog() {
        showLoadingDialog(null, false, false)
    }

    protected open fun showTipDialog(tip: Int) {
        showTipDialog(getString(tip))
    }

    /** The web pages take no long press: no text selection or copy menu over the page. */
    open fun setWebViewLongClick(webView: WebView) {
        webView.setOnLongClickListener { true }
        webView.isHapticFeedbackEnabled = false
    }

    /** Whether the network is reachable now. */
    open fun isOnline(): Boolean = NetworkUtils.isNetworkAvailable(this)

    /** Loads the screen's data again (e.g. when its empty layout asks); a screen overrides it. */
    open fun onRefresh() {}

    /** Dark status bar icons and text on a light bar, or light ones. */
    open fun setStatusBarTextColor(dark: Boolean) {
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** 显示加载框 (AppView): the loading dialog with its default text. */
    override fun showLoadView() {
        showLoadingDialog()
    }

    /** 隐藏加载框 (AppView) */
    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /** Shows the tip as a centred toast with a success or failure icon; an empty tip shows nothing. */
    open fun showTip(tip: String?, success: Boolean) {
        if (TextUtils.isEmpty(tip)) {
            return
        }
        val toast = Toast.makeText(applicationContext, tip, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 100)
        val v = LayoutInflater.from(this).inflate(R.layout.toast_tips_layout, null)
        v.findViewById<ImageView>(R.id.iv_tips)!!.setImageResource(if (success) R.drawable.icon_success else R.drawable.icon_failed)
        v.findViewById<TextView>(R.id.tv_tips)!!.text = tip
        toast.view = v
        toast.show()
    }

    /**
     * 注册到微信并请求授权: the app registers with WeChat and asks for the user's profile; state
     * comes back in the reply (WXEntryActivity), which tells sign-in from binding.
     */
    open fun doRegistToWX(state: String) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api.registerApp("YOUR_WECHAT_APP_ID")
        if (!api.isWXAppInstalled) {
            Toast.makeText(applicationContext, R.string.not_installed_wechat_app, Toast.LENGTH_SHORT).show()
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = state
        api.sendReq(req)
    }

    /** Plays the list of resources (ResBean.ItemsBean) from its first item. */
    override fun sendMsg(`object`: Any?) {
        sendMsgWithPosition(`object`, 0)
    }

    /** Plays the list of resources (ResBean.ItemsBean) from position; the bottom bar shows it. */
    override fun sendMsgWithPosition(`object`: Any?, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val songs = MediaUtils.converToRes(`object` as? List<ResBean.ItemsBean>)
        if (songs.isEmpty()) return
        PlayManager.getInstance(this).getSongsWithPosition(this, songs, position)
        PlayManager.getInstance(this).dispatch()
        if (::bottomPlayView.isInitialized) bottomPlayView.getRes()
    }

    /** Plays the one resource whose id message is, once the server has given it. */
    override fun sendMessage(message: String?) {
        Request.request(HttpUtil.resource().getResById(message ?: return), "通过ID获取资源", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>) {
                response.data?.let { sendMsg(Res2List.to(it)) }
            }
        })
    }

    /** The song the player holds now (the PlayView screens show it). */
    open fun getCurrentSong(): Song? = PlayManager.getInstance(this).currentSong

    /** Joins the screens of the device set-up flow that ActivityFinish closes together. */
    fun addActivity(activity: android.app.Activity) {
        WeakActivityManager.getInstance().addActivity(java.lang.ref.WeakReference(activity))
    }

    /** Closes the screens of the device set-up flow. */
    fun ActivityFinish() {
        WeakActivityManager.getInstance().killAllActivity()
    }

    override fun onPlayStateChanged(state: Int, song: Song?) {}

    override fun onShutdown() {}

    override fun onPlayRuleChanged(rule: Rule?) {}

    override fun onSpeedChange(speed: Float) {}

    override fun noNextAudio(song: Song?) {}

    override fun noPrevAudio(song: Song?) {}

    /** The screen in front hears the player. */
    override fun onResume() {
        super.onResume()
        PlayManager.getInstance(this).registerCallback(this)
    }

    override fun onPause() {
        PlayManager.getInstance(this).unregisterCallback(this)
        super.onPause()
    }

    override fun onDestroy() {
        hideLoadingDialog()
        super.onDestroy()
    }
}
