/*
 * Drives the borrow confirmation screen with two requests. One submits a borrow for a channel. The
 * other fetches the wallet and caches the balance and new-VIP state in User before notifying the
 * view. Both show the view's loading state first and hide it in get, or in over when success is
 * false.
 */
package com.xa.heard.ui.thematic.persenter

import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.thematic.view.UBorrowEnsureView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.MyWalletResponse
import com.xa.heard.utils.shared.User

class UBorrowEnsurePresenter : APresenter<UBorrowEnsureView>() {
    companion object {
        fun newInstance(v: UBorrowEnsureView): UBorrowEnsurePresenter {
            val presenter = UBorrowEnsurePresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * A zero channelId is rejected with a toast before any loading is shown or any request is
     * made. The success notice comes from over(true) rather than from get, so it does not depend
     * on the response body. A failed over only hides the loading state.
     */
    fun requestBorrowTopic(
        channelId: Long,
        autoStoreDay: Int,
        price: Double
    ) {
        if (channelId == 0L) {
            StandToastUtil.showNewMsg(R.string.borrow_topic_data_error)
            return
        }
        mView.showLoadView()
        Request.request(
            HttpUtil.pay().borrowAdd("AN", channelId.toString(), autoStoreDay, price.toString()),
            "添加借听",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    mView.hideLoadView()
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    } else mView.resultBorrowSuccess()
                }
            }
        )
    }

    fun requestMyMoney() {
        mView.showLoadView()
        // The view gets resultMyMoneyData even when the response is null or ret is false; in those
        // cases User is left unchanged. isNewVip is compared against "yes", so any other value,
        // including null, stores false.
        Request.request(HttpUtil.pay().myWallet("AN"), "获取钱包",
            object : Result<MyWalletResponse>() {
                override fun get(response: MyWalletResponse?) {
                    mView.hideLoadView()
                    if (response != null && response.ret) {
                        User.editTingBi(response.data.balance.toString())
                        User.editNewVip("yes" == response.data.isNewVip)
                    }
                    mView.resultMyMoneyData()
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            }
        )
    }
}
