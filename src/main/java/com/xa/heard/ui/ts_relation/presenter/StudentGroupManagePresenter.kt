/*
 * Loads the students of one group in a single call and splits them for the view. study_list goes
 * to unJoinGroupStudents and exist_study_list goes to inJoinGroupStudents, each defaulting to an
 * empty list. A null group id skips the call. A failed call hides the loader and passes a
 * localized network-error message to requestError.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.R
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.StudentGroupManageView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse

class StudentGroupManagePresenter : APresenter<StudentGroupManageView>() {

  companion object {
    fun newInstance(v: StudentGroupManageView): StudentGroupManagePresenter {
      val m = StudentGroupManagePresenter()
      m.mView = v
      return m
    }
  }

  fun getStudentData(group_id: String?){
    if (group_id == null)return
    mView.showLoadView()
    Request.request(
        HttpUtil.user().queryStudentDatas(group_id),
        "查询分组下学生列表", object : Result<QueryStudentDatasResponse>(){
      override fun get(response: QueryStudentDatasResponse?) {
        mView.hideLoadView()
        // A null response or ret false only hides the loader. Neither list callback runs, and
        // neither does requestError.
        if (response != null && response.ret){
          mView.unJoinGroupStudents(
              response.data?.study_list ?: arrayListOf())

          mView.inJoinGroupStudents(response.data?.exist_study_list ?: arrayListOf())
        }
      }

      override fun over(success: Boolean) {
        if (!success){
          mView.hideLoadView()
          mView.requestError(mContext.getString(R.string.net_error_please_change_network))
        }
      }
    })
  }
}
