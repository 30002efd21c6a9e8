/*
 * Runs the account-security screen's actions: unbinding WeChat after a confirmation dialog,
 * binding WeChat with the code carried by a UserInfoBindWx event, masking the stored phone number,
 * and routing phone binding by login type. Both network calls follow the same pattern: show the
 * loading view, hide it in get when a response arrives, and hide it in over only when the request
 * failed. This way the spinner is never left up. Successful responses update the WeChat flag in
 * User before the view is notified. The view and the mContext inherited from APresenter must be
 * set before any of these methods run.
 */
package com.xa.heard.ui.setting.presenter

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.UserInfoBindWx
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.UAccountSecurityView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User

import org.jetbrains.anko.internals.AnkoInternals

class UAccountSecurityPresenter : APresenter<UAccountSecurityView>() {

    companion object {

        /**
         * Creates a presenter with no view attached, so mView must be assigned before any method
         * that reaches the view is called.
         */
        fun newInstance(): UAccountSecurityPresenter {
            return UAccountSecurityPresenter()
        }

        fun newInstance(uAccountSecurityView: UAccountSecurityView): UAccountSecurityPresenter {
            val uAccountSecurityPresenter = UAccountSecurityPresenter()
            uAccountSecurityPresenter.mView = uAccountSecurityView
            return uAccountSecurityPresenter
        }

    }

    /**
     * Only the confirm callback is wired here. It clears the local WeChat flag at once, before the
     * server answers, then starts the unbind request and dismisses the dialog.
     */
    fun showUnBindWeChatDialog() {
        val wiFiTipsDialog = WiFiTipsDialog(mContext)
        wiFiTipsDialog.setTitle(AApplication.getTxtString(R.string.tips))
        wiFiTipsDialog.setInfo(mContext.getString(R.string.un_binding_wechat_tips))
        wiFiTipsDialog.setRight(AApplication.getTxtString(R.string.sure))
        wiFiTipsDialog.setLeft(AApplication.getTxtString(R.string.cancel))
        wiFiTipsDialog.setCallback {
            User.editBindWX(false)
            unBindWeChat()
            wiFiTipsDialog.dismiss()
        }
        wiFiTipsDialog.show()
    }

    private fun unBindWeChat() {
        mView.showLoadView()
        Request.request(HttpUtil.user().unBindWXV2(), "账号与安全页面解除绑定微信信息", object : Result<HttpResponse?>() {
            // Any delivered response hides the loading view, but only a non-null response with ret
            // true reports success. A false ret gives the view no callback at all.
            override fun get(response: HttpResponse?) {
                mView.hideLoadView()
                if (response != null && response.ret) {
                    User.editBindWX(false)
                    mView.onUnBindWeChatSuccess()
                }
            }

            // Hides the loading view only on failure, because on success get has already hidden
            // it.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }

        })
    }

    /**
     * Keeps the first 3 and the characters at indexes 7 to 10 and puts four asterisks between
     * them. For example, 13812345678 becomes 138****5678. A number of 10 or fewer characters
     * yields an empty string, and anything past index 10 is dropped.
     */
    fun encryptPhoneNumber(): String {
        return if (User.phone().length <= 10) {
            ""
        } else {
            val stringBuffer = StringBuffer()
            val prefix = User.phone().substring(0, 3)
            val middle = User.phone().substring(3, 7)
            val suffix = User.phone().substring(7, 11)
            stringBuffer.append(prefix)
                    .append(middle.replace(middle, "****"))
                    .append(suffix)
                    .toString()
        }
    }

    fun handOffBindPhoneNumber() {
        val loginType = User.loginType()
        // Login type 1 opens BindPhoneActivity with no extras. Every other login type only shows a
        // toast.
        if (loginType == 1) {
            AnkoInternals.internalStartActivity(
                    mContext, BindPhoneActivity::class.java,
                    emptyArray<Pair<String, Any?>>()
            )
        } else {
            val txt = mContext.getString(R.string.account_security_login_is_phone_text)
            ToastUtil.show(txt)
        }
    }

    /**
     * On ret true it clears the bind-WeChat tip flag and marks WeChat as bound before notifying
     * the view.
     */
    fun bindWeChat(bindWx: UserInfoBindWx) {
        mView.showLoadView()
        Request.request(HttpUtil.user().bindWXV2(bindWx.code), "个人信息页面绑定微信", object : Result<HttpResponse?>() {
            override fun get(response: HttpResponse?) {
                mView.hideLoadView()
                if (response != null && response.ret) {
                    User.editShowBindWxTip(false)
                    User.editBindWX(true)
                    mView.onBindWeChatSuccess()
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

}
