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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar

/**
 * The base of the app's screens: a subclass sets its content in initView and loads its data in
 * initData; both run in onCreate, in that order. It offers the title bar, status bar and loading
 * dialog helpers the screens share.
 */
abstract class AActivity : AppCompatActivity() {

    lateinit var mContext: Context
    lateinit var mTitleBar: TitleBar
    /** The empty/no-network view of layouts that hold one at R.id.emptyLayout, found by setContentView. */
    lateinit var emptyLayout: EmptyLayout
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
        (findViewById<View>(R.id.emptyLayout) as? EmptyLayout)?.let { emptyLayout = it }
    }

    protected open fun initData(savedInstanceState: Bundle?) {}

    /** The title bar helpers look the bar up by R.id.title_bar, so they run after setContentView. */
    protected fun initTitleBar() {
        mTitleBar = findViewById<TitleBar>(R.id.title_bar)!!
    }

    protected fun initTitleBar(title: CharSequence?) {
        initTitleBar()
        mTitleBar.setTitle(title ?: "")
        mTitleBar.setLeftClickBack(true)
    }

    protected fun initDefaultTitleBar(title: CharSequence?) {
        initTitleBar(title)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
    }

    protected fun initDefaultTitleBar(title: Int) {
        initDefaultTitleBar(getString(title))
    }

    /** 初始化不带返回图标的标题栏 */
    protected fun initTransparentTitleBar(title: CharSequence?) {
        initTitleBar(title)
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
    @JvmOverloads
    open fun showLoadingDialog(text: String? = null, cancelable: Boolean = true, dismiss: Boolean = true) {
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

    /** 显示加载框 (AppView): the loading dialog with its default text. */
    open fun showLoadView() {
        showLoadingDialog()
    }

    /** 隐藏加载框 (AppView) */
    open fun hideLoadView() {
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

    override fun onDestroy() {
        hideLoadingDialog()
        super.onDestroy()
    }
}
