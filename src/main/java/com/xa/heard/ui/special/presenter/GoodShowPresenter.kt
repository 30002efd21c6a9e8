/*
 * Reports a buy click for a goods item to the server and tells the caller only when the server
 * accepts it. The view's loading indicator is hidden in get when a reply arrives, or in over when
 * the request did not succeed.
 */
package com.xa.heard.ui.special.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.special.view.GoodShowView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class GoodShowPresenter : APresenter<GoodShowView>() {

    companion object {

        fun newInstance(): GoodShowPresenter = GoodShowPresenter()

        fun newInstance(view: GoodShowView): GoodShowPresenter {
            val presenter = GoodShowPresenter()
            presenter.mView = view
            return presenter
        }

    }

    /**
     * 点击购买商品
     */
    fun requestClickBuy(goodId: String, shopUrlString: String, result: (isSuccess: Boolean) -> Unit) {
        // The request carries only goodId. shopUrlString does not reach the server.
        val call = HttpUtil.user().clickBuyDevice(goodId)
        Request.request(call, "", false, object : Result<HttpResponse>() {

            override fun get(response: HttpResponse?) {
                mView?.hideLoadView()

                response?.let {
                    if (response.ret) {
                        // The callback fires only with true, and only when the reply's ret is set.
                        // A null reply, a false ret or a failed request never invokes it.
                        result.invoke(true)
                    }
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                }
            }
        })
    }
}
