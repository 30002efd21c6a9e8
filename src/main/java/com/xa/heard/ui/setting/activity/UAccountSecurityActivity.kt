/*
 * Runs the account security settings screen: phone binding, WeChat binding, privacy policy,
 * account removal and identity. Taps go to the presenter or open other screens. The presenter
 * reports its results back through the SwitchOrg-style view callbacks, which refresh the row
 * texts. The activity is registered with EventBus from initView until onDestroy, and
 * UserInfoBindWx events are passed on to the presenter's bindWeChat. updateShowText runs on every
 * resume, so the rows follow the current User values.
 */
package com.xa.heard.ui.setting.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.LoginOutActivity
import com.xa.heard.activity.PrivacyPolicyActivity
import com.xa.heard.eventbus.UserInfoBindWx
import com.xa.heard.ui.setting.presenter.UAccountSecurityPresenter
import com.xa.heard.ui.setting.view.UAccountSecurityView
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.activity_account_security.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class UAccountSecurityActivity : AActivity(), UAccountSecurityView, View.OnClickListener {

    private var mPresenter: UAccountSecurityPresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_account_security)
        // Paired with the unregister in onDestroy; without it bindWx never receives UserInfoBindWx
        // events.
        EventBus.getDefault().register(this)
        mPresenter = UAccountSecurityPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(mContext.getString(R.string.account_security_title_bar_text))
        si_user_phone.setOnClickListener(this)
        si_loginoff_user.setOnClickListener(this)
        si_user_policy.setOnClickListener(this)
        si_user_wx.setOnClickListener(this)
        si_identity.setOnClickListener {
            startActivity(Intent(this, IdentityActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        updateShowText()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.si_user_phone -> {
                mPresenter?.handOffBindPhoneNumber()
            }
            R.id.si_loginoff_user -> {
                startActivity<LoginOutActivity>()
            }
            R.id.si_user_policy -> {
                startActivity<PrivacyPolicyActivity>()
            }
            R.id.si_user_wx -> {
                // A true result from the AntiShake check for this view id drops the tap, which
                // stops repeated taps from opening bind or unbind twice.
                if (AntiShake.instance().check(v.id)) {
                    return
                }
                // Bind and unbind are offered only when loginType is 2; any other login type gets
                // the now_is_wechat_login toast.
                if (User.loginType() == 2) {
                    if (User.bindWX()) {
                        mPresenter?.showUnBindWeChatDialog()
                    } else {
                        // Not yet bound, so WeChat registration starts under the
                        // "user_info_bind_wx" tag; a UserInfoBindWx event is handled by bindWx
                        // below.
                        doRegistToWX("user_info_bind_wx")
                    }
                } else {
                    ToastUtil.show(R.string.now_is_wechat_login)
                }
            }
        }
    }

    /**
     * The toast is followed by a refresh, so the WeChat row re-reads User.bindWX.
     */
    override fun onUnBindWeChatSuccess() {
        val mToast = mContext.getString(R.string.account_security_un_bind_we_chat_success_text)
        ToastUtil.show(mToast)
        updateShowText()
    }

    override fun onBindWeChatSuccess() {
        // A successful bind shows the bind success text.
        val mToast = mContext.getString(R.string.personal_info_binding_we_chat_success_toast)
        ToastUtil.show(mToast)
        updateShowText()
    }


    /**
     * The WeChat row description comes from User.bindWX. For loginType 1, the phone row shows an
     * arrow. An empty phone gets the bind label with no description; otherwise the change label is
     * used, with each '*' in now_phone_num replaced by the presenter's masked number. Other login
     * types only set the masked number as the description and leave the label and arrow as they
     * are.
     */
    private fun updateShowText() {
        si_user_wx.setDesc(mContext.getString(if (User.bindWX()) R.string.account_binding else R.string.account_unbinding))
        when (User.loginType()) {
            1 -> {
                si_user_phone.setShowArrow(true)
                if (User.phone().isEmpty()) {
                    si_user_phone.setLabel(mContext.getString(R.string.binding_phone))
                    si_user_phone.setDesc("")
                } else {
                    si_user_phone.setLabel(mContext.getString(R.string.account_change_phone_num))
                    si_user_phone.setDesc(mContext.getString(R.string.now_phone_num)
                            .replace("*", mPresenter?.encryptPhoneNumber() ?: ""))
                }
            }
            else -> {
                si_user_phone.setDesc(mPresenter?.encryptPhoneNumber() ?: "")
            }
        }
    }

    /**
     * Delivered on the main thread, so the presenter's follow-up view callbacks run there too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindWx(bindWx: UserInfoBindWx) {
        mPresenter?.bindWeChat(bindWx)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Ends the registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
