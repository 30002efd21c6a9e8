/*
 * Runs the wallet screen: it loads the recharge cards on offer, loads and stores the balance, and
 * buys the card the view reports as selected. A purchase starts at showPayDialog, which requires a
 * bound phone, then shows a pay-type dialog whose choice goes to pay; pay turns the server's
 * order_sign_data into a call that wakes Alipay or WeChat Pay on the view. The two query methods
 * show the loading view first and hide it in get, or in over when over reports failure; pay shows
 * no loader.
 */
package com.xa.heard.ui.pay.presenter

import android.text.TextUtils
import com.xa.heard.R
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.pay.constant.PayConstant
import com.xa.heard.ui.pay.view.NewMyWalletView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.MyWalletResponse
import com.xa.heard.utils.rxjava.response.PayResponse
import com.xa.heard.utils.rxjava.response.WalletUptoResponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import org.jetbrains.anko.startActivity

class NewMyWalletPresenter : APresenter<NewMyWalletView>() {

    /**
     * 请求充值卡数据
     */
    fun checkRechargeCardData() {
        mView.showLoadView()
        Request.request(
            HttpUtil.pay().upToQuery("AN"),
            "充值卡查询",
            object : Result<WalletUptoResponse>() {
                override fun get(response: WalletUptoResponse?) {
                    mView.hideLoadView()
                    // On failure the server's err_msg is shown as a toast, an empty string when
                    // the response itself is null, and the view receives no card data.
                    if (response != null && response.ret) {
                        mView.responseRechargeCardData(response.data)
                    } else {
                        val errMsg = response?.err_msg ?: ""
                        ToastUtil.show(errMsg)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

            }
        )
    }

    /**
     * 查询余额
     */
    fun checkMyBalance() {
        mView.showLoadView()
        Request.request(
            HttpUtil.pay().myWallet("AN"),
            "查询我的钱包余额",
            object : Result<MyWalletResponse>() {
                override fun get(response: MyWalletResponse?) {
                    mView.hideLoadView()
                    if (response != null && response.ret) {
                        // The same balance string goes both to User storage and to the screen, so
                        // the stored and shown values match after each successful query.
                        val balance = response.data.balance.toString()
                        User.editTingBi(balance)
                        mView.updateMyBalanceData(balance)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }

            }
        )
    }

    /**
     * 展示-支付框
     */
    fun showPayDialog() {
        // Without a stored phone number the user is sent to bind one and no pay dialog opens.
        if (TextUtils.isEmpty(User.phone())) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.setting_fragment_toast_binding_phone))
            // 返回弹出绑定手机界面
            mContext.startActivity<BindPhoneActivity>()
        } else {
            // The chosen pay type is passed straight to pay, where only PayConstant.ALI_PAY or
            // WE_CHAR_PAY leads to an app being woken.
            DialogUtil.dialogPayType(mContext) {
                pay(it)
            }
        }
    }

    /**
     * recharge类型支付
     */
    private fun pay(payType: String) {
        // With no selected card nothing is sent; id and name below are both read from the view's
        // current selection.
        if (mView.getSelectWalletData() == null) {
            return
        }
        val rechargeCardId = mView.getSelectWalletData()?.id.toString()
        val rechargeCardName = mView.getSelectWalletData()?.card_name.toString()
        // The order type is fixed to "recharge"; card id and name come from the selection and the
        // pay type from the dialog.
        Request.request(
            HttpUtil.pay().buyTingBi("recharge", rechargeCardId, rechargeCardName, payType),
            "充值卡信息",
            object : Result<PayResponse>() {
                override fun get(response: PayResponse?) {
                    if (response != null && response.ret) {
                        // A response with ret false, or a pay type other than these two, ends here
                        // with nothing shown to the user.
                        when (payType) {
                            PayConstant.ALI_PAY -> {
                                val data = response.data.order_sign_data
                                mView?.wakeUpAliPay(data)
                            }
                            PayConstant.WE_CHAR_PAY -> {
                                val data = response.data.order_sign_data
                                mView?.wakeUpWeChatPay(data)
                            }
                        }
                    }
                }

                override fun over(success: Boolean) {

                }

            }
        )
    }

    companion object {
        /**
         * @param v  myWalletView
         * @return    NewMyWalletPresenter
         */
        fun newInstance(v: NewMyWalletView): NewMyWalletPresenter {
            // Sets mView on the new presenter so the methods above have a view to report to.
            return NewMyWalletPresenter().apply {
                mView = v
            }
        }
    }
}
