/*
 * Binds a phone number to the account, or replaces it when User.phone() already holds one. That
 * same check picks the title, the button text, the type sent with the code request, and whether
 * bindPhone or changePhone runs. The user enters an 11-digit number, requests a code, types the
 * 6-digit code and submits. Both submit paths store the number with User.editPhone only when the
 * server returns ret true. After a bind, the server may ask for a new login, which reLogin
 * performs with the saved credentials.
 */
package com.xa.heard.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.SecurityUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.BindPhoneResponse
import com.xa.heard.utils.rxjava.util.TimerUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.TitleBar
import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity : AActivity(), TextWatcher {
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_bind_phone)
        val bar = findViewById<TitleBar>(R.id.title_bar)
        bar.run {
            if (User.phone().isEmpty()) {
                setTitle(R.string.binding_phone)
                bt_login.setText(R.string.binding_phone)
                tv_tip.setVisibility(View.GONE)
            } else {
                setTitle(R.string.binding_phone_change)
                bt_login.setText(R.string.binding_phone_change)
                tv_tip.setVisibility(View.VISIBLE)
            }
            setBackgroundC(R.color.white)
            setLeftImage(R.drawable.btn_black_return)
            setLeftClickBack(true)
        }
        whenClick()
    }

    private fun whenClick() {
        tv_send_auth_code.setOnClickListener {
            // The length check in afterTextChanged only enables the button; RegularTools.isMobile
            // decides whether a code is actually requested.
            if (!RegularTools.isMobile(et_phone.text.toString())) {
                showTip(mContext.getString(R.string.binding_phone_please_correct), false)
                return@setOnClickListener
            }
            sendAuthCode()
        }
        bt_login.setOnClickListener {
            val mobile = RegularTools.isMobile(et_phone.text.toString())
            if (!mobile) {
                showTip(mContext.getString(R.string.binding_phone_please_correct), false)
                return@setOnClickListener
            }
            // User.phone() is read again at click time, so the flow chosen follows the stored
            // number, not the title set in initView.
            if (User.phone().isEmpty()) bindPhone() else changePhone()
        }
        et_phone.addTextChangedListener(this)
        et_auth_code.addTextChangedListener(this)
    }

    private fun sendAuthCode() {
        // The type tells the server which flow the code is for: "bindPhone" when no number is
        // stored, otherwise "changePhone".
        var type = "changePhone"
        if (User.phone().isEmpty()) type = "bindPhone"
        Request.request(
            HttpUtil.user().sendMessage(
                et_phone.text.toString(),
                SecurityUtils.getDeviceUNID(applicationContext),
                type
            ), "发送验证码", object : Result<ResultBean<String?>>() {
                override fun get(response: ResultBean<String?>) {
                    if (response.ret) {
                        StandToastUtil.showNewMsg(R.string.binding_phone_to_check)
                        // Only a successful send locks the button and starts TimerUtil on it for
                        // 60000 ms in 1000 ms steps. A response with ret false leaves it clickable
                        // for another try.
                        tv_send_auth_code.setClickable(false)
                        TimerUtil.timer(
                            tv_send_auth_code,
                            mContext.getString(R.string.binding_phone_again_send),
                            (1000 * 60).toLong(),
                            1000
                        )
                    }
                }

                override fun over(success: Boolean) {}
            })
    }

    private fun bindPhone() {
        Request.request(
            HttpUtil.user()
                .bindPhone(
                    et_phone.text.toString(),
                    SecurityUtils.getDeviceUNID(applicationContext),
                    et_auth_code.text.toString()
                ), "绑定手机号", object : Result<BindPhoneResponse>() {
                override fun get(response: BindPhoneResponse) {
                    if (response.ret) {
                        ToastUtil.show(R.string.binding_phone_success)
                        User.editPhone(et_phone.text.toString())
                        // The number is saved before branching. need_login equal to "yes" starts
                        // reLogin, which finishes the screen once login completes; any other value
                        // or null data closes at once.
                        if (response.data?.need_login == "yes") reLogin() else finish()
                    }
                }

                override fun over(success: Boolean) {}
            })
    }

    /**
     * 修改手机号
     */
    private fun changePhone() {
        Request.request(
            HttpUtil.user()
                .changePhone(
                    et_phone.text.toString(),
                    SecurityUtils.getDeviceUNID(applicationContext),
                    et_auth_code.text.toString()
                ), "绑定手机号", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    // The number is saved only after the server returns ret true.
                    if (!response.ret) return
                    User.editPhone(et_phone.text.toString())
                    // Every "*" in the template is replaced by the new number, and the screen
                    // closes only when the user presses the confirm button.
                    AlertDialog.Builder(this@BindPhoneActivity)
                        .setMessage(
                            mContext.getString(R.string.binding_phone_change_context).replace(
                                "*", et_phone.text.toString()
                            )
                        )
                        .setPositiveButton(R.string.binding_phone_sure) { dialog: DialogInterface?, which: Int ->
                            finish()
                        }
                        .create().show()
                }

                override fun over(success: Boolean) {}
            })
    }

    /**
     * 重新登录
     */
    private fun reLogin() {
        val type = User.loginType()
        // Login type 1 counts as third-party: loginV3 then gets type 3 with openId and wxPass. Any
        // other value gets type 2 with User.phone(), which editPhone has just set to the new
        // number, and the stored password.
        val is3rdLogin = type == 1 // 是否第三方登录
        val loginType = if (is3rdLogin) 3 else 2
        val account = if (is3rdLogin) User.openId() else User.phone()
        val password = if (is3rdLogin) User.wxPass() else User.password()
        // finish runs as the callback once loginV3 ends.
        LoginProxy.loginV3(this, loginType, account, password, { finish() })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // Both fields share this watcher, so the button states are recomputed after any edit. For
    // example, an 11-character phone with a 5-character code enables sending but keeps submit
    // disabled until the code reaches 6.
    override fun afterTextChanged(s: Editable?) {
        bt_login.setEnabled(
            !TextUtils.isEmpty(et_phone.text.toString()) && et_phone.text.toString().length == 11 && !TextUtils.isEmpty(
                et_auth_code.text.toString()
            ) && et_auth_code.text.toString().length == 6
        )
        tv_send_auth_code.setEnabled(!TextUtils.isEmpty(et_phone.text.toString()) && et_phone.text.toString().length == 11)
    }
}
