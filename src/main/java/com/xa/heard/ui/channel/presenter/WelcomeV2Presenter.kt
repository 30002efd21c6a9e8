/*
 * Drives the welcome screen. On first launch a privacy-policy dialog reports acceptance through
 * hasPrivacyPolicy. checkLogin loads saved credentials, the WeChat openId and password or the
 * phone and password, and calls doLogin. doLogin hands them to LoginProxy.loginV3 and turns its
 * result code into the next screen. Missing credentials lead to the view's login route, and every
 * view call goes through a safe call on mView.
 */
package com.xa.heard.ui.channel.presenter

import android.content.Intent
import android.text.TextUtils

import com.zennetra.utillib.thread.GeekThreadPool
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.activity.InputNicknameActivity
import com.xa.heard.device.dialog.PrivacyPolicyDialog
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.activity.OldUserCertificationActivity
import com.xa.heard.ui.certification.activity.TestActivity
import com.xa.heard.ui.channel.view.WelcomeV2View
import com.xa.heard.utils.shared.FirstOpenApp
import com.xa.heard.utils.shared.User

class WelcomeV2Presenter : APresenter<WelcomeV2View>() {

    /**
     * 通过newInstance()构造
     */
    companion object {
        fun newInstance(v: WelcomeV2View): WelcomeV2Presenter {
            val presenter = WelcomeV2Presenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * 隐私政策检测
     */
    fun checkPrivacyPolicy() {
        // 第一次打开app
        val isFirstOpen = FirstOpenApp.getIsFirstOpen()
        // On first launch the dialog cannot be cancelled by touch or back key, so only its submit
        // or back callback answers.
        if (isFirstOpen) {
            val privacyPolicyDialog = PrivacyPolicyDialog(mContext)
            privacyPolicyDialog.setCallback(object : PrivacyPolicyDialog.onSubmitCallback {
                // Accepting clears the first-open flag, so later launches skip the dialog and
                // report true at once.
                override fun submit() {
                    FirstOpenApp.editFirstType(false)
                    privacyPolicyDialog.dismiss()
                    mView?.hasPrivacyPolicy(true)
                }

                // Declining reports false but neither dismisses the dialog nor clears the flag, so
                // it shows again on the next launch.
                override fun back() {
                    mView?.hasPrivacyPolicy(false)
                }
            })
            privacyPolicyDialog.show()
            privacyPolicyDialog.setCanceledOnTouchOutside(false)
            privacyPolicyDialog.setCancelable(false)
            return
        }
        mView?.hasPrivacyPolicy(true)
    }

    /**
     * 检查登录
     */
    fun checkLogin() {
        // A zero user id or zero login type means no saved session; toLogin is then called after a
        // one-second sleep on a pool thread, not on the caller's thread.
        if (User.uid() == 0L || User.loginType() == 0) {
            val next = GeekThreadPool.instance
            next.execute {
                try {
                    // An interruption is only logged, and toLogin still runs.
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                mView?.toLogin()
            }
            return
        }
        // Login type 1 reads the WeChat openId and password, and any other non-zero type reads the
        // phone and password.
        val isWeiXin = User.loginType() == 1
        val account = if (isWeiXin) {
            User.openId()
        } else {
            User.phone()
        }
        val password = if (isWeiXin) {
            User.wxPass()
        } else {
            User.password()
        }
        // doLogin returns false only for an empty account or password, so only that case routes to
        // login here.
        if (!doLogin(isWeiXin, account, password)) {
            mView?.toLogin()
        }
    }

    /**
     * 执行登录
     *
     * @param byWeiXin true微信登录,false手机号登录
     */
    fun doLogin(
        byWeiXin: Boolean,
        username: String?,
        password: String
    ): Boolean {
        // The check is made before any network call. Once loginV3 has been started, true comes
        // back at once, whatever the later outcome.
        if (TextUtils.isEmpty(username)) {
            return false
        }
        if (password.isEmpty()) {
            return false
        }
        // WeChat logins pass type 3 and phone logins type 2.
        LoginProxy.loginV3(
            mContext,
            if (byWeiXin) 3 else 2,
            username!!,
            password,
            {
                // Codes 1, 2 and 3 open a completion screen and finish the welcome activity, while
                // 0, 4 and 5 leave it to the view. Any unlisted code does nothing.
                when (it) {
                    2 -> {
                        //没绑定手机号
                        mContext.startActivity(Intent(mContext, BindPhoneActivity::class.java))
                        mView?.finishActivity()
                    }
                    0 -> {
                        //登录成功
                        mView?.toMain()
                    }
                    4 -> {
                        //teacher需要老师确认身份验证
                        mView?.teacherConfirm()
                    }
                    3 -> {
                        //未完成测试
                        mContext.startActivity(Intent(mContext, TestActivity::class.java))
                        mView?.finishActivity()
                    }
                    1 -> {
                        //未填写昵称
                        mContext.startActivity(Intent(mContext, InputNicknameActivity::class.java))
                        mView?.finishActivity()
                    }
                    5 -> {
                        //学校用户需检查是否已有老师数据
                        if (User.isSchool()) {
                            // A school user with existing teacher data gets hasBackLoginV2 set
                            // before certification opens, and the welcome activity is not finished
                            // in that branch.
                            LoginProxy.checkHasExistedTeacherData {
                                if (it) {
                                    OldUserCertificationActivity.hasBackLoginV2 = true
                                    mContext.startActivity(
                                        Intent(
                                            mContext,
                                            OldUserCertificationActivity::class.java
                                        )
                                    )
                                } else {
                                    mView?.toMain()
                                }
                            }
                        } else {
                            mView?.toMain()
                        }
                    }
                }
            },
            {
                // Both remaining callbacks send the user to the login screen.
                mView?.toLogin()
            },
            {
                mView?.toLogin()
            })
        return true

    }
}
