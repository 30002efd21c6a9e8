/*
 * Searches the teaching session times of one class for a date and passes them to
 * TeachingSessionManageView. When the request fails, the view gets null instead. Each searchByDate
 * call takes a new number from lastSearch and compares it with lastSearch when its answer arrives.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.view.TeachingSessionManageView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.res.TeachingSessionTimeSearchByDateResponse

/**
 * 体现管理-授课时间
 */
class TeachingSessionManagePresenter: APresenter<TeachingSessionManageView>() {
    // Only the newest search's answer reaches the view: the screen searches today twice as it opens, and a late
    // answer for today would otherwise replace the day chosen since (前一天 / 后一天).
    private var lastSearch = 0

    fun searchByDate(bean: ManageCreateClassBean, date: DateBean){
        // For example, calls 1 and 2 are both pending. If call 1 answers last, lastSearch is 2, so
        // call 1's data is dropped.
        val search = ++lastSearch
        mView?.showLoadView()
        Request.request(HttpUtil.res().teachingSessionTimeSearchByDate(date.paramDateString, bean.id.toString()),
                "使用日期搜索授课时间",
                object : Result<TeachingSessionTimeSearchByDateResponse>() {
                    override fun get(response: TeachingSessionTimeSearchByDateResponse) {
                        // Loading is hidden for every answer, including one whose data is dropped.
                        mView?.hideLoadView()
                        if (search == lastSearch) mView?.callbackSearchByDate(response.data)
                    }
                    override fun over(success: Boolean) {
                        if(!success) {
                            mView?.hideLoadView()
                            // A failed newest search sends null, not an empty list.
                            if (search == lastSearch) mView?.callbackSearchByDate(null)
                        }
                    }
                })
    }
    companion object {
        fun newInstance(v: TeachingSessionManageView) = TeachingSessionManagePresenter().apply { mView = v }
    }
}
