/*
 * View callbacks for UMyBorrowPresenter. Lists always arrive non-null, empty when the response had
 * no data, and the history callback adds a total that defaults to 0.
 */
package com.xa.heard.ui.thematic.view

import com.xa.heard.utils.rxjava.response.BorrowHistoryResponse
import com.xa.heard.utils.rxjava.response.MyBorrowResponse
import com.xa.heard.view.AppView

interface UMyBorrowView : AppView {
    fun resultFamilyBorrowingData(list: List<MyBorrowResponse.DataBean>)
    fun resultMyBorrowingData(list: List<MyBorrowResponse.DataBean>)
    fun resultBorrowHistory(list: List<BorrowHistoryResponse.DataBean.ItemsBean>, total: Int)
}
