/*
 * Base for the app's fragments: onAttach keeps the context, and onCreateView asks the subclass for
 * its root view through initView, creates the loading dialog, then calls initData. Subclasses can
 * therefore use mContext, the root view and the loading dialog from initData onward. The title-bar
 * helpers look up R.id.title_bar in that root view and, on API 21 and 22 only, set its padding and
 * height. Further helpers make the status bar translucent, show and hide the loading dialog, show
 * a custom toast, and time a TCP connect to the configured server.
 */
package com.xa.heard.base

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.xa.heard.R
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.dialog.AppLoadingDialog
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.nio.channels.SocketChannel
import java.util.Date

abstract class BaseFragment : Fragment() {

    private var isColorStatus = false

    /**
     * Set in onAttach; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
        protected set
    private lateinit var mLoadingDialog: AppLoadingDialog
    private lateinit var mView: View
    /**
     * Set only by the title-bar init helpers, so one of them must run before setTitleHeightTran is
     * called.
     */
    lateinit var mTitleBar: TitleBar
        protected set

    /**
     * Gets a non-null container because onCreateView returns early when there is none.
     */
    abstract fun initView(inflater: LayoutInflater, container: ViewGroup): View

    abstract fun initData(savedInstanceState: Bundle?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container, initView, the dialog creation and initData are all skipped and the
        // fragment has no view.
        if (container == null) {
            return null
        }
        mView = initView(inflater, container)
        // Created before initData so subclasses may call showLoadingDialog from there.
        mLoadingDialog = AppLoadingDialog.newInstance()
        initData(savedInstanceState)
        // If initView already attached the view to the container, it is removed again, since the
        // fragment system adds the returned view itself.
        if (mView.parent != null) {
            container.removeView(mView)
        }
        return mView
    }

    protected open fun canInitSnackBarView() = true

    protected fun initTitleBar() {
        mTitleBar = mView.findViewById(R.id.title_bar)
    }

    /**
     * Unlike the overload taking a string resource id, this one uses the black back icon and
     * treats a null title as empty.
     */
    protected fun initDefaultTitleBar(title: CharSequence?) {
        mTitleBar = mView.findViewById(R.id.title_bar)
        mTitleBar.setTitle(title ?: "")
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black)
        mTitleBar.setLeftClickBack(true)
        setTitleHeight()
    }

    protected fun initDefaultTitleBar(title: Int) {
        mTitleBar = mView.findViewById(R.id.title_bar)
        mTitleBar.setTitle(title)
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_white)
        mTitleBar.setLeftClickBack(true)
        setTitleHeight()
    }

    /**
     * 初始化不带返回图标的标题栏
     */
    protected fun initTransparentTitleBar(title: CharSequence?) {
        // No left image is set here, but the left side still acts as back.
        mTitleBar = mView.findViewById(R.id.title_bar)
        mTitleBar.setTitle(title ?: "")
        mTitleBar.setLeftClickBack(true)
        setTitleHeight()
    }

    /**
     * 设置距离状态栏高度
     */
    private fun setTitleHeight() {
        // Only on API 21 and 22: top padding is cleared and the height forced to 48dp; other
        // versions keep the layout's own values.
        if (21 == Build.VERSION.SDK_INT || 22 == Build.VERSION.SDK_INT) {
            mTitleBar.setPadding(
                0,
                0, 0, 0
            )
            val params = mTitleBar.layoutParams
            params.height = DensityUtils.dp2px(mContext, 48.0f)
        }
    }

    /**
     * 沉浸状态栏下设置标题栏高度
     */
    fun setTitleHeightTran() {
        // Only on API 21 and 22: a 25dp top padding and a 78dp total height make room for the
        // status bar.
        if (21 == Build.VERSION.SDK_INT || 22 == Build.VERSION.SDK_INT) {
            mTitleBar.setPadding(
                0,
                DensityUtils.dp2px(mContext, 25f), 0, 0
            )
            val params = mTitleBar.layoutParams
            params.height = DensityUtils.dp2px(mContext, 78f)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    open fun setStatuBarTran() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val activity = activity
            if (activity != null) {
                isColorStatus = false
                val attributes = activity.window.attributes
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                // On API 21 and 22 the system bar background drawing is also cleared and the
                // status bar colour set to color_clear.
                if (21 == Build.VERSION.SDK_INT || 22 == Build.VERSION.SDK_INT) {
                    val window = activity.window
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = resources.getColor(R.color.color_clear)
                }
            } else {
                // When the fragment has no activity, only a toast is shown and no flags change.
                StandToastUtil.showNewMsg("set status bar style error")
            }
        }
    }

    /**
     * 显示加载数据对话框
     */
    protected open fun showLoadingDialog() {
        try {
            // Removing the dialog first, in a transaction that tolerates state loss, keeps a
            // repeated show from adding the same fragment twice; any exception, such as a missing
            // activity, is printed and ignored.
            getActivity()!!.supportFragmentManager.beginTransaction()
                .remove(mLoadingDialog).commitAllowingStateLoss()
            mLoadingDialog.show(getActivity()!!.supportFragmentManager, "loadingDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 隐藏加载数据对话框
     */
    protected open fun hideLoadingDialog() {
        // Dismisses only while the dialog is resumed, so a call when it is not showing does
        // nothing.
        if (mLoadingDialog.isResumed) {
            mLoadingDialog.dismiss()
        }
    }

    protected open fun showTipDialog(tip: String?) {
        // A null or empty tip, or a fragment without an activity, shows nothing.
        if (TextUtils.isEmpty(tip)) {
            return
        }
        if (activity == null) {
            return
        }
        val toast = Toast.makeText(activity!!.applicationContext, tip, Toast.LENGTH_SHORT)
        // Centred, then moved 100 pixels down.
        toast.setGravity(Gravity.CENTER, 0, 100)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.toast_tips_layout, null)
        val iv = v.findViewById<ImageView>(R.id.iv_tips)
        // The icon is hidden, so only the text shows even though its background is set.
        iv.visibility = View.GONE
        iv.setBackgroundResource(R.drawable.login_pop_icon)
        val tv = v.findViewById<TextView>(R.id.tv_tips)
        tv.text = tip
        toast.view = v
        toast.show()
    }


    /**
     * Blocks on the DNS lookup and the connect, so it must not run on the main thread, where
     * Android rejects network calls; returns milliseconds or -1.
     */
    protected open fun delay(): Long {
        var host = User.host().replace("https://", "").replace("http://", "")
        if (host.contains("/")) {
            host = host.substring(0, host.indexOf("/"))
        }
        if (host.contains(":")) {
            host = host.substring(0, host.indexOf(":"))
        }
        var ia: InetAddress? = null
        try {
            ia = InetAddress.getByName(host)
        } catch (e: UnknownHostException) {
            System.out.println("Problem, unknown host:")
            e.printStackTrace()
            // An unresolvable host returns -1 without trying to connect.
            return -1
        }

        var isa: InetSocketAddress? = null
        try {
            // A host string containing "http" but not "https" picks port 80; otherwise 443 is
            // used.
            isa = InetSocketAddress(ia, if (User.host().contains("http") && !User.host().contains("https")) 80 else 443)
        } catch (e: IllegalArgumentException) {
            System.out.println("Problem, port may be invalid:")
            e.printStackTrace()
        }

        // Open the channel in blocking mode and time the connect
        var sc: SocketChannel? = null
        // Stays -1 unless connect succeeds; in blocking mode connect returns true once connected,
        // so the difference of the two Date times is the connect time in milliseconds.
        var delay: Long = -1
        try {
            sc = SocketChannel.open()
            sc!!.configureBlocking(true)
            val start = Date()
            if (sc.connect(isa)) {
                val finish = Date()
                delay = finish.time - start.time
            }
        } catch (e: IOException) {
            System.out.println("Problem, connection could not be made:")
            e.printStackTrace()
        }

        try {
            // The channel is closed whether the connect succeeded or not.
            sc!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return delay
    }
}
