/*
 * Loads three lists for the my-borrow screen: the family's current borrows for a given user id,
 * the current borrows fetched without an id, and a paged borrow history. Each method turns a null
 * response or null data into an empty list, and a missing history total into 0, before passing it
 * to the matching UMyBorrowView callback. The two current-borrow calls show the loading state and
 * hide it in get or on a failed over. The history call shows no loading state.
 */
package com.xa.heard.ui.thematic.persenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.thematic.view.UMyBorrowView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.BorrowHistoryResponse
import com.xa.heard.utils.rxjava.response.MyBorrowResponse

class UMyBorrowPresenter : APresenter<UMyBorrowView>() {
    companion object {
        fun newInstance(v: UMyBorrowView): UMyBorrowPresenter {
            val presenter = UMyBorrowPresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * 家庭组织是正在借听
     */
    fun requestFamilyBorrowing(userId: Long?) {
        // A null userId returns without showing loading or notifying the view, so whatever family
        // list the view holds stays as it was.
        if (userId == null) return
        mView.showLoadView()
        Request.request(
            HttpUtil.pay().borrowing(userId),
            "家庭组织正在借听",
            object : Result<MyBorrowResponse>() {
                override fun get(response: MyBorrowResponse?) {
                    mView.hideLoadView()
                    mView.resultFamilyBorrowingData(response?.data ?: ArrayList())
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
     * 我正在借听
     */
    fun requestMyBorrowing() {
        mView.showLoadView()
        Request.request(
            HttpUtil.pay().borrowing(),
            "我正在借听",
            object : Result<MyBorrowResponse>() {
                override fun get(response: MyBorrowResponse?) {
                    mView.hideLoadView()
                    mView.resultMyBorrowingData(response?.data ?: ArrayList())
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
     * 借听历史
     */
    fun requestBorrowHistory(start: Int, limit: Int) {
        // start and limit go straight into the request as the page offset and page size, with no
        // checks in this method.
        Request.request(
            HttpUtil.pay().borrowHistory("AN", start, limit),
            "借听历史",
            object : Result<BorrowHistoryResponse>() {
                override fun get(response: BorrowHistoryResponse?) {
                    mView?.apply {
                        resultBorrowHistory(
                            response?.data?.items ?: ArrayList(),
                            response?.data?.total ?: 0
                        )
                    }
                }

                // Failure needs no cleanup here because this call never showed a loading state.
                override fun over(success: Boolean) {
                }
            }
        )
    }

}
