/*
 * Fetches one page of goods for a module and area, starting at start with up to limit items, and
 * converts each item before passing the list to the view. A reply reaching get reports the list
 * with an empty flag, while a failed request reports an empty list with the error flag set
 * instead.
 */
package com.xa.heard.ui.special.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.special.view.GoodsListView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.EndlessResponse

class GoodsListPresenter : APresenter<GoodsListView>() {

    companion object {

        fun newInstance(): GoodsListPresenter = GoodsListPresenter()

        fun newInstance(view: GoodsListView): GoodsListPresenter {
            val presenter = GoodsListPresenter()
            presenter.mView = view
            return presenter
        }

    }

    /**
     * 获取商品列表
     */
    fun getGoodsList(moduleId: String, areaId: String, start: Int, limit: Int) {
        val call = HttpUtil.user().endlessList(moduleId, areaId, start, limit)
        Request.request(call, "", false, object : Result<EndlessResponse>() {

            override fun get(response: EndlessResponse?) {
                mView?.hideLoadView()

                //转换数据
                val data = response?.data?.items?.map {
                    // Each item converts itself by being passed to its own convertToModule.
                    return@map it.convertToModule(it)
                } ?: arrayListOf()
                // A null reply, data or item list becomes an empty list here, so the view gets an
                // empty flag of true and an error flag of false.
                mView?.resultGoodsList(data, data.isEmpty(), false)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                    // The empty flag is false and the error flag true, so the view can tell a
                    // failure apart from a page with no goods.
                    mView?.resultGoodsList(arrayListOf(), false, true)
                }
            }
        })
    }
}
