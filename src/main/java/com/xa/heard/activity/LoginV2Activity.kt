/*
 * Drives the login screen: WeChat authorization, phone-code login and, in one mode, a guest login
 * with random credentials, then routes the user by the result code the login proxy returns. The
 * "is_tourist" extra picks the mode and is kept in mIsShow, which later decides whether a
 * TouristLoginSuccess event is posted. WeChat login runs in two halves: a button sends an auth
 * request, and the code comes back later as a WeChatLoginEvent. For that reason the activity stays
 * registered on EventBus from initView until onDestroy. Every login path first wipes cached user,
 * guest and content data.
 */
package com.xa.heard.activity

import android.content.Intent
import android.graphics.Paint
import android.util.Log
import android.widget.Toast
import com.zennetra.utillib.permission.PermissionHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xa.heard.AActivity
import com.xa.heard.ActivityManager
import com.xa.heard.R
import com.xa.heard.eventbus.TouristLoginSuccess
import com.xa.heard.eventbus.login.WeChatLoginEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.ChannelResData
import com.xa.heard.model.network.DataBean
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.UserIsConfirmViewPresenter
import com.xa.heard.ui.certification.activity.StudentConfirmDataActivity
import com.xa.heard.ui.certification.activity.TeacherConfirmDataActivity
import com.xa.heard.ui.certification.activity.TestActivity
import com.xa.heard.utils.LoadUrlUtils
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.remotecontrol.accessibility.StopRemoteAccessibilityServiceEvent
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CollectListResponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.SP
import com.xa.heard.utils.shared.DialogShared
import com.xa.heard.utils.shared.GuestApp
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.view.UserIsConfirmView
import com.xa.heard.widget.waveview.WaveHelper
import com.xa.heard.widget.waveview.WaveView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login_v2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.UUID
import java.util.concurrent.TimeUnit

class LoginV2Activity : AActivity(), UserIsConfirmView {
    private var mWxApi: IWXAPI? = null
    /**
     * Set only by the agreement toggle; the WeChat button refuses to go on while it is false, but
     * phone login is not gated by it.
     */
    var isPromise = false
    private var mIsShow = false
    private var waveHelper: WaveHelper? = null
    private var mPresenter: UserIsConfirmViewPresenter? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_login_v2)
        EventBus.getDefault().register(this)
        // When false, the screen acts as a fresh login entry: activities above this one are
        // finished and the player is shut down.
        mIsShow = intent.getBooleanExtra("is_tourist", false)
        Log.d("slkmvksnvdsfnvj", "LoginV2Activity: $taskId")
        if (mIsShow) {
            tv_show.vis()
            tip.gone()
        } else {
            tv_show.gone()
            tip.vis()
            ActivityManager.getInstance().finishAfterActivity(this)
            // Release, unregister and exit run in that order inside one try, so a throw from one
            // step silently skips the steps after it.
            try {
                PlayManager.getInstance(applicationContext).release()
                PlayManager.getInstance(applicationContext).unregisterCallback(this)
                PlayManager.getInstance(applicationContext).exit()
            } catch (e: Exception) {
            }
        }
        //加下划线
        tip.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_service_terms.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_service_hide.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_privacy_child.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        wave.setShapeType(WaveView.ShapeType.SQUARE)
        waveHelper = WaveHelper(wave)
        whenClick()
        mPresenter = UserIsConfirmViewPresenter.newInstance(this)
        mPresenter?.setmContext(this)
        //判断是否有通知权限
        if (!PermissionHelper.isGrantNotification(mContext)) {
            PermissionHelper.launchNotification(mContext!!, object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionSuccess() {}
                override fun onRequestPermissionFailure() {
                    ToastUtil.show("获取通知权限失败，无法正常使用")
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so remote control is stopped and the speaker
        // disconnected each time login becomes visible, not only on creation.
        waveHelper?.start()
        //停止远程控制
        EventBus.getDefault().post(StopRemoteAccessibilityServiceEvent())
        Speaker.disConnect()
    }

    override fun onDestroy() {
        super.onDestroy()
        waveHelper?.cancel()
        EventBus.getDefault().unregister(this)
    }

    private fun whenClick() {
        bt_login.setOnClickListener {
            // The early return skips both the cache wipe and the WeChat request until the
            // agreement box is ticked.
            if (!isPromise) {
                ToastUtil.show(R.string.did_not_agree_protocol)
                return@setOnClickListener
            }
            clearCache()
            registToWX()
        }
        bt_phone_login.setOnClickListener {
            clearCache()
            val intent = Intent(mContext, AuthCodeLoginActivity::class.java)
            intent.putExtra("is_tourist", mIsShow)
            startActivity(intent)
        }
        iv.setOnClickListener { addEgg() }
        tip.setOnClickListener {
            clearCache()
            // The getter is read twice, so number and password are independent UUIDs; both are
            // saved to GuestApp before loginV3 uses them.
            val guestNumber = this.randomUUID
            val guestPassword = this.randomUUID
            GuestApp.editGuestNumber(guestNumber)
            GuestApp.editGuestPassWord(guestPassword)
            // Only a success callback is passed; on success the template switch screen opens and
            // this activity finishes.
            LoginProxy.loginV3(mContext, 5, guestNumber, guestPassword,
                {
                    startActivity(Intent(mContext, TemplateSwitchActivity::class.java))
                    finish()
                })
        }
        // Flips the flag and the icon together and stores the new value under "loginProtocol"; the
        // flag still starts false on each creation.
        promise_btn.setOnClickListener {
            if (isPromise) {
                isPromise = false
                promise_btn.setImageResource(R.mipmap.icon_n)
                SP.putBoolean("loginProtocol", isPromise)
            } else {
                promise_btn.setImageResource(R.mipmap.icon_selected2)
                isPromise = true
                SP.putBoolean("loginProtocol", true)
            }
        }
        tv_service_terms.setOnClickListener { LoadUrlUtils.openUserTerms(this) }
        tv_service_hide.setOnClickListener { LoadUrlUtils.openPrivacyPolicy(this) }
        tv_privacy_child.setOnClickListener { LoadUrlUtils.openPrivacyChild(this) }
    }

    /**
     * Wipes every cached store before a login so data from a previous account or guest session
     * does not carry into the next one; the last-city time is reset to "0" rather than cleared.
     */
    private fun clearCache() {
        StudyTaskShared.clearAll()
        DialogShared.clearAll()
        ChannelResData.clear()
        DataBean.deleteAllDataFromDB()
        HomeDataBean.clear()
        ResBean.clear()
        PlayRecords.clear()
        User.editLastCityTime("0")
        User.clearWxOpenId()
        User.clearWxPass()
        CollectListResponse.clear()
        GuestApp.clearData()
        User.clearGuest()
    }

    /**
     * The first tap on iv calls this, which swaps iv's listener for one that feeds the flowable,
     * so that tap is not counted. Taps are grouped into bursts ended by a 300 ms pause, and only a
     * burst of exactly five opens the host chooser: tap once to arm, then five taps each under 300
     * ms apart, then a pause. The buffer holds 5 and passes the filter; four or six taps do
     * nothing.
     */
    private fun addEgg() {
        val observable = Flowable.create<Class<Void>>({ emitter ->
            iv.setOnClickListener { v -> emitter.onNext(Void.TYPE) }
        }, BackpressureStrategy.BUFFER).share()
        // share() lets the buffer and its debounce boundary read one upstream, so the listener is
        // set once rather than per subscriber.
        observable
            .buffer(observable.debounce(300, TimeUnit.MILLISECONDS))
            .map { t -> t.size }
            .filter { integer -> integer == 5 }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Int> {
                override fun onSubscribe(s: Subscription) {
                    // Demand is capped at three, so at most three qualifying bursts reach onNext.
                    s.request(3)
                }

                override fun onNext(integer: Int) {
                    DialogUtil.dialogChooseHost(this@LoginV2Activity)
                }

                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 注册到微信
     */
    private fun registToWX() {
        // A new API object is created on each click and registered before the authorization
        // request is sent.
        mWxApi = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WX_APP_ID", false)
        // 注册到微信
        mWxApi?.registerApp("YOUR_WX_APP_ID")
        // 拉起微信，授权登录
        wxLogin()
    }

    private fun wxLogin() {
        if (!mWxApi!!.isWXAppInstalled) {
            Toast.makeText(applicationContext, R.string.not_installed_wechat_app, Toast.LENGTH_SHORT).show()
            return
        }
        // sendReq gives no login result; the authorization code arrives later through
        // initWeChatLogin.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "snsapi_login_lnint"
        mWxApi?.sendReq(req)
    }

    /**
     * Runs on the main thread because the callbacks start activities and touch the loading dialog.
     * The WeChat code is passed as the credential with an empty password, and the integer result
     * picks the route; any code other than 0, 2, 3, 4 or 5 only hides the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun initWeChatLogin(event: WeChatLoginEvent) {
        showLoadView()
        LoginProxy.loginV3(this, 4, event.code, "", { i ->
            when (i) {
                2 -> {
                    startActivity(Intent(mContext, BindPhoneActivity::class.java))
                    if (mIsShow) {
                        EventBus.getDefault().post(TouristLoginSuccess())
                    }
                }
                3 -> {
                    if (mIsShow) {
                        EventBus.getDefault().post(TouristLoginSuccess())
                    }
                    startActivity(Intent(this, TestActivity::class.java))
                }
                4 -> {
                    if (mIsShow) {
                        EventBus.getDefault().post(TouristLoginSuccess())
                    }
                    // The presenter was created with this activity as its view, so it answers
                    // through isSchool, isFamily or unIsConfirm below.
                    mPresenter?.UserisConfirm()
                }
                5 -> {
                    if (mIsShow) {
                        EventBus.getDefault().post(TouristLoginSuccess())
                    }
                    LoginProxy.oldUserVerifyT(this@LoginV2Activity, this@LoginV2Activity, false, false)
                }
                0 -> {
                    startActivity(Intent(mContext, MainActivity::class.java))
                    if (mIsShow) {
                        EventBus.getDefault().post(TouristLoginSuccess())
                    }
                }
            }
            // Reached after every branch; the other two callbacks also hide the dialog, so each of
            // the three callbacks closes it.
            hideLoadView()
        }, { hideLoadView() }, { hideLoadView() })
    }

    /**
     * 获取游客的临时账号的用户名以及密码
     */
    private val randomUUID: String
        get() {
            // Strips the hyphens and keeps the 32 hex digits:
            // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
            val uuid = UUID.randomUUID().toString()
            val uuids = uuid.split("-")
            val sb = StringBuilder()
            for (s in uuids) {
                sb.append(s)
            }
            return sb.toString()
        }

    /**
     * Only defers to the superclass; the new intent's extras are not read, so mIsShow keeps the
     * value it got at creation.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Presenter callback: school accounts go to the teacher data confirmation, family accounts to
     * the student one, and unconfirmed users to the main screen.
     */
    override fun isSchool() {
        startActivity(Intent(this, TeacherConfirmDataActivity::class.java))
    }

    override fun isFamily() {
        startActivity(Intent(this, StudentConfirmDataActivity::class.java))
    }

    override fun unIsConfirm() {
        startActivity(MainActivity.initIntent(this))
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
