/*
 * Fetches the books the current user has scanned and hands the result to the view. The request
 * sends the organisation id from User. The JSON reply's "data" object supplies a book count and a
 * list that is turned into PaperInternetBookBean items. Both go to mView, which newInstance sets
 * before any request can be made.
 */
package com.xa.heard.ui.owner.presenter

import com.google.gson.JsonObject
import com.xa.heard.model.bean.PaperInternetBookBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.owner.view.PaperInternetView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User

class PaperInternetPresenter : APresenter<PaperInternetView>() {

    // 0.获取用户当前扫描的图书
    fun requestSearchBookData() {
        Request.execute(
            HttpUtil.res().getScanBook("", User.orgId().toString(), "AN", ""),
            "获取当前用户所扫图书",
            object : Result<JsonObject>() {
                override fun get(response: JsonObject?) {
                    response?.let {
                        // A missing "data" key or an explicit JSON null skips the update.
                        it["data"].let {
                            if (it != null && !it.isJsonNull) {
                                val data: JsonObject = it.asJsonObject
                                // The count is pushed before the list is parsed, so a reply
                                // without "bookList" still updates the count.
                                mView.updateBookCount(data["booksCount"].asInt)
                                // If the "bookList" key is absent, only the count is updated and
                                // resultSearchBookData is not called.
                                data["bookList"]?.asJsonArray?.let {
                                    val bookList = mutableListOf<PaperInternetBookBean>()
                                    bookList.clear()
                                    it.forEach {
                                        val book = it.asJsonObject
                                        // poster, bookName and itemCount are read as strings.
                                        // "items" is kept as raw JSON text, or null when that key
                                        // is missing.
                                        bookList.add(
                                            PaperInternetBookBean(
                                                book["poster"].asString,
                                                book["bookName"].asString,
                                                book["itemCount"].asString,
                                                book["items"]?.toString()
                                            )
                                        )
                                    }
                                    mView.resultSearchBookData(bookList)
                                }
                            }
                        }
                    }
                }

                // Runs whether or not the request succeeded, so hasNullBookShow is called on both
                // paths.
                override fun over(success: Boolean) {
                    mView.hasNullBookShow()
                }
            })

    }

    companion object {
        /**
         * Creating the presenter through this factory makes sure mView is set before
         * requestSearchBookData uses it.
         */
        fun newInstance(v: PaperInternetView) =
            PaperInternetPresenter().apply { mView = v }
    }
}
