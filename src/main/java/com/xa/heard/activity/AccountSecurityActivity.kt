/*
 * Shows the account and security screen: a phone row, a WeChat binding row and links to the
 * account-safety and privacy screens. The activity registers with EventBus in initView and
 * unregisters in onDestroy, so between those points bindWx receives UserInfoBindWx events, sends
 * the code to the server and redraws the WeChat row. onResume reloads the phone row from User each
 * time the screen returns to the front, so a change made in BindPhoneActivity shows on return.
 * WeChat can be bound or unbound only when the login type is 2.
 */
package com.xa.heard.activity

import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.UserInfoBindWx
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.activity_account_security.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class AccountSecurityActivity : AActivity(),View.OnClickListener {
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_account_security)
        // Registration must stay paired with the unregister in onDestroy; without it bindWx never
        // receives binding events.
        EventBus.getDefault().register(this)
        initTitleBar("账号与安全")
        showBindWx()

        si_account_safe.setOnClickListener(this)
        si_user_phone.setOnClickListener(this)
        si_privacy_policy.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // With login type 1 the phone row acts as a button whose label depends on whether a phone
        // is stored; every other type only shows the masked number.
        when(User.loginType()){
            1->{
                si_user_phone.showArrow = true
                val phone = User.phone()
                if(phone.isEmpty()){
                    si_user_phone.label = "绑定手机号"
                    si_user_phone.setDesc("")
                }else{
                    si_user_phone.label = "切换手机号"
                    si_user_phone.setDesc("当前:$phone")
                }

            }
            else->{
                // The length check keeps substring(7,11) in bounds, which needs at least 11
                // characters; for example "13812345678" is shown as "138****5678", and characters
                // past the eleventh are dropped.
                if(User.phone().length>10){
                    // mask the middle four digits of the phone number
                    si_user_phone.setDesc(StringBuffer()
                            .append(User.phone().substring(0,3))
                            .append(User.phone().substring(3,7).replace(User.phone().substring(3,7),"****"))
                            .append(User.phone().substring(7,11)).toString())
                }
            }
        }
    }
    private fun showBindWx() {
        // Only login type 2 gets a clickable WeChat row; other types show it as bound and get no
        // listener here.
        if (User.loginType() == 2) {
            if (User.bindWX()) {
                si_user_wx.setDesc("已绑定")
                // Each call replaces the row's listener, so calling showBindWx after a bind or
                // unbind swaps the row between the unbind dialog and the bind flow.
                si_user_wx.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        // When AntiShake's check returns true for this view id, the repeated tap
                        // is dropped.
                        if(AntiShake.instance().check(v.id)){
                            return
                        }
                        var dialog = WiFiTipsDialog(mContext)
                        dialog.setTitle("提示")
                        dialog.setInfo("解除绑定后，继续使用此微信登录将   无法查看和使用当前账号内容")
                        dialog.setRight("确定")
                        dialog.setLeft("取消")
                        dialog!!.setCallback(object : WiFiTipsDialog.onSubmitCallback{
                            override fun submit() {
                                // The stored flag is cleared before the request is sent;
                                // unBindWx's success handler clears it again and redraws the row.
                                User.editBindWX(false)
                                unBindWx()
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }

                })
            } else {
                si_user_wx.setDesc("未绑定")
                si_user_wx.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AntiShake.instance().check(v!!.id)) {
                            return
                        }
                        doRegistToWX("user_info_bind_wx")
                    }

                })
            }
        } else {
            si_user_wx.setDesc("已绑定")
            }
        }

    /**
     * Handles the three rows registered in initView; the WeChat row has its own listener set in
     * showBindWx.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.si_user_phone ->{
                startActivity<BindPhoneActivity>()
            }
            R.id.si_account_safe ->{
                startActivity<LoginOutActivity>()
            }

            R.id.si_privacy_policy -> {
                startActivity<PrivacyPolicyActivity>()
            }
        }
    }

    /**
     * On success it clears the stored flag, shows a toast and redraws the row as unbound with the
     * bind listener; over ignores the result, so a failed request leaves the screen unchanged.
     */
    internal fun unBindWx() {

        Request.request(HttpUtil.user().unBindWXV2(), "个人信息页面解绑微信", object : Result<HttpResponse>() {

            override operator fun get(response: HttpResponse?) {

                User.editBindWX(false)
                ToastUtil.show("解绑成功")
                showBindWx()
            }

            override fun over(success: Boolean) {

            }
        })
    }

    /**
     * Runs on the main thread because the success handler touches views; a successful bind also
     * turns off the bind-tip flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindWx(wx: UserInfoBindWx) {

        Request.request(HttpUtil.user().bindWXV2(wx.code), "个人信息页面绑定微信", object : Result<HttpResponse>() {

            override operator fun get(response: HttpResponse?) {

                User.editShowBindWxTip(false)
                User.editBindWX(true)

                ToastUtil.show("绑定成功")
                showBindWx()
            }

            override fun over(success: Boolean) {

            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
