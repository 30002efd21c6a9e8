/*
 * Fetches the teacher list while the view shows a loader, and passes the result to
 * initTeacherListData. An empty list is used when the response or its data is null. An
 * unsuccessful call hides the loader and reports through netWorldError.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.OrgListDataView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FindTeacherListResponse

class OrgListDataPresenter : APresenter<OrgListDataView>() {

  companion object {
    fun newInstance(v: OrgListDataView): OrgListDataPresenter {
      val m = OrgListDataPresenter()
      m.mView = v
      return m
    }
  }

  fun getCollectionTeacherList() {
    mView.showLoadView()

    Request.request(
        HttpUtil.user().teacherList,
        "获取关注教师列表", object : Result<FindTeacherListResponse>() {
      override fun get(response: FindTeacherListResponse?) {
        mView.hideLoadView()
        mView.initTeacherListData(response?.data ?: arrayListOf())
      }

      override fun over(success: Boolean) {
        if (!success) {
          mView.hideLoadView()
          mView.netWorldError()
        }
      }
    })
  }
}
