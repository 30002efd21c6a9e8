/*
 * Signs a user in with a phone number and SMS code, or starts a WeChat login, and every login
 * action is gated on a protocol checkbox. isPromise must be true before a code is sent, a login is
 * attempted or WeChat is started. The text watcher enables the send and login buttons only for an
 * 11-character phone and a 6-character code. On login, clearCache wipes cached data and
 * LoginProxy.loginV3 then reports a status code that picks the next screen; status 4 asks
 * UserIsConfirmViewPresenter, which answers through isFamily, isSchool or unIsConfirm. When the
 * screen was opened from tourist mode, each handled status posts TouristLoginSuccess, and backing
 * out restores the guest flag.
 */
package com.xa.heard.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.TouristLoginSuccess
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.network.ChannelResData
import com.xa.heard.model.network.DataBean
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.presenter.UserIsConfirmViewPresenter
import com.xa.heard.ui.certification.activity.StudentConfirmDataActivity
import com.xa.heard.ui.certification.activity.TeacherConfirmDataActivity
import com.xa.heard.ui.certification.activity.TestActivity
import com.xa.heard.utils.LoadUrlUtils
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.SecurityUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CollectListResponse
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.SP
import com.xa.heard.utils.rxjava.util.TimerUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.view.UserIsConfirmView

import kotlinx.android.synthetic.main.activity_auth_code_login.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class AuthCodeLoginActivity : AActivity(),TextWatcher,UserIsConfirmView {
    private var mWxApi: IWXAPI? = null
    /**
     * Mirrors the protocol checkbox. It starts false, so the user must tap promise_btn before
     * sending a code, logging in or using WeChat.
     */
    var isPromise = false
    /**
     * Assigned in initView; the status 4 branch relies on it, and that branch can only run after a
     * click, so after initView.
     */
    lateinit var userIsConfirmViewPresenter: UserIsConfirmViewPresenter

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_auth_code_login)
        whenClick()
        // whenClick has already attached the text watcher, so this setText runs afterTextChanged;
        // a saved 11-character phone enables the send button right away.
        et_phone.setText(User.phone())
        // Listeners read this flag at click time, so it is fine that it is set after whenClick.
        isFromTourist = intent.getBooleanExtra("is_tourist",false)

        userIsConfirmViewPresenter = UserIsConfirmViewPresenter.newInstance(this)
        userIsConfirmViewPresenter.setmContext(this)
    }

    var isFromTourist = false

    private fun whenClick() {
        tv_send_auth_code.setOnClickListener {
            // The phone is checked before the protocol, so an invalid number shows the tip even
            // when the protocol is unchecked.
            if (!RegularTools.isMobile(et_phone.text.toString())) {
                showTip(mContext.getString(R.string.please_insert_correct_number), false)
                return@setOnClickListener
            }
            if (!isPromise) {
                ToastUtil.show(R.string.did_not_agree_protocol)
                return@setOnClickListener
            }
            sendAuthCode()
        }

        bt_login.setOnClickListener {
            if (!isPromise) {
                ToastUtil.show(R.string.did_not_agree_protocol)
                return@setOnClickListener
            }
            // Cached data and the WeChat and guest user fields are wiped before the request,
            // whatever the login result turns out to be.
            clearCache()
            LoginProxy.loginV3(
                    mContext,
                    1,
                    et_phone.text.toString(),
                    et_auth_code.text.toString(),
            {
                Log.d("show_lg10_login", "whenClick: $it")
                // Only codes 0, 1, 3, 4 and 5 are handled; any other code does nothing and the
                // user stays on this screen.
                when (it) {
                    0 -> {
                        //进入主页面
                        startActivity<MainActivity>()
                        if (isFromTourist) {
                            EventBus.getDefault().post(TouristLoginSuccess())
                        }
                        finish()
                    }
                    // This branch does not call finish, so pressing back on the nickname screen
                    // returns here.
                    1 -> {
                        //进入输入昵称页面
                        startActivity<InputNicknameActivity>()
                        if (isFromTourist) {
                            EventBus.getDefault().post(TouristLoginSuccess())
                        }
                    }
                    3 -> {
                        startActivity<TestActivity>()
                        if (isFromTourist) {
                            EventBus.getDefault().post(TouristLoginSuccess())
                        }
                        finish()
                    }
                    4 -> {
                        //查询用户是否已经认证
                        if (isFromTourist) {
                            EventBus.getDefault().post(TouristLoginSuccess())
                        }
                        // The presenter's answer arrives through isFamily, isSchool or
                        // unIsConfirm, and each of those finishes this screen.
                        userIsConfirmViewPresenter.UserisConfirm()
                    }
                    5 -> {
                        if (isFromTourist) {
                            EventBus.getDefault().post(TouristLoginSuccess())
                        }
                       LoginProxy.oldUserVerifyT(mContext,this,true,false)
                    }

                }
            })
        }

        iv_wx_login.setOnClickListener {
            if (!isPromise) {
                ToastUtil.show(R.string.did_not_agree_protocol)
                return@setOnClickListener
            }
            // WeChat login also starts by clearing cached data, the same as the code login.
            clearCache()
            doRegistToWX("snsapi_login_lnint")
        }

        tv_service_terms.setOnClickListener {
            LoadUrlUtils.openUserTerms(this)//用户协议
        }
        tv_service_hide.setOnClickListener {
            LoadUrlUtils.openPrivacyPolicy(this)//隐私政策
        }
        tv_privacy_child.setOnClickListener {
            LoadUrlUtils.openPrivacyChild(this)//儿童隐私保护指引
        }

        // Each tap flips the flag, the icon and the stored "loginProtocol" value together.
        promise_btn.setOnClickListener {
            if (isPromise) {
                isPromise = false
                promise_btn.setImageResource(R.mipmap.icon_non)
                SP.putBoolean("loginProtocol", isPromise)
            } else {
                promise_btn.setImageResource(R.mipmap.icon_chek)
                isPromise = true
                SP.putBoolean("loginProtocol", true)
            }
        }

        et_phone.addTextChangedListener(this)
        et_auth_code.addTextChangedListener(this)
    }

    private fun clearCache() {
        ChannelResData.clear()
        DataBean.deleteAllDataFromDB()
        HomeDataBean.clear()
        com.xa.heard.model.network.ResBean.clear()
        PlayRecords.clear()
        User.editLastCityTime("0")
        User.clearWxOpenId()
        User.clearWxPass()
        User.clearGuest()
        CollectListResponse.clear()
    }

    private fun sendAuthCode() {
        // The code request carries the phone number, this device's id from SecurityUtils and the
        // purpose "login".
        Request.request(HttpUtil.user().sendMessage(et_phone.text.toString(), SecurityUtils.getDeviceUNID(applicationContext), "login"), "发送验证码",
                object : Result<ResultBean<String>>() {
                    override fun get(testBean: ResultBean<String>) {
                        // Only when ret is true does the button lock and a countdown of 60 * 1000
                        // ms in 1000 ms steps start, which is 60 seconds.
                        if (testBean.ret) {
                            Toast.makeText(this@AuthCodeLoginActivity.mContext, R.string.pay_attention_to_check, Toast.LENGTH_SHORT).show()
                            tv_send_auth_code.isClickable = false
                            TimerUtil.timer(tv_send_auth_code, this@AuthCodeLoginActivity.mContext.getString(R.string.agree_send), 60 * 1000, 1000)
                        }
                    }

                    override fun over(success: Boolean) {}
                })
    }
    override fun afterTextChanged(s: Editable?) {
        // For example, an 11-character phone such as "13800000000" with a 6-character code such as
        // "123456" enables login; a 10-character phone disables both buttons. Length alone is
        // checked here, not the number format.
        bt_login.isEnabled =
                                       !TextUtils.isEmpty(et_phone.text.toString()) && et_phone.text.toString().length == 11 &&
                                              !TextUtils.isEmpty(et_auth_code.text.toString()) && et_auth_code.text.toString().length == 6
        tv_send_auth_code.isEnabled =
                !TextUtils.isEmpty(et_phone.text.toString()) && et_phone.text.toString().length == 11
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun isFamily() {
        startActivity<StudentConfirmDataActivity>()
        finish()
    }

    override fun isSchool() {
        startActivity<TeacherConfirmDataActivity>()
        finish()
    }

    /**
     * Unlike the other branches, this one builds its intent through MainActivity.initIntent using
     * the application context.
     */
    override fun unIsConfirm() {
        //进入主页面
        startActivity(MainActivity.initIntent(applicationContext))
        finish()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Returning to tourist mode sets the guest marker again, since clearCache may already have
        // cleared it during a login attempt.
        if (isFromTourist){
            User.editIsGuest("guest")
        }

    }

}
