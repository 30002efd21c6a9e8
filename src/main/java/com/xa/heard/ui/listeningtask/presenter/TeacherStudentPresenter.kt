/*
 * Looks up one student of the current organisation by id and passes the result to a callback,
 * showing and hiding the view's loader around the request. Both methods fetch the organisation's
 * children list through searchChildrenList, differing only in the first argument and in sorting.
 * The callback receives null when ret is false, data is null, or no entry matches. newInstance()
 * without a view leaves mView unset, and every view call here is null-safe.
 */
package com.xa.heard.ui.listeningtask.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.view.TeacherStudentView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.shared.User

class TeacherStudentPresenter : APresenter<TeacherStudentView>() {

  companion object {
    fun newInstance(): TeacherStudentPresenter {
      return TeacherStudentPresenter()
    }

    fun newInstance(view: TeacherStudentView): TeacherStudentPresenter {
      return TeacherStudentPresenter().apply { this.mView = view }
    }
  }

  fun requestDeviceStudentById(stuId: String, callback: (FamilyUserResponse.StudentBean?) -> Unit) {
    mView?.showLoadView()
    Request.request(HttpUtil.user().searchChildrenList("3", null, User.orgId().toString()), "",
        object : Result<SearchChildDataResponse>() {

          override fun get(response: SearchChildDataResponse) {
            mView?.hideLoadView()
            if (response.ret && response.data != null) {
              val foundStudent = response.data?.sortedByDescending { it.id }
                  ?.firstOrNull { stuId == it.id.toString() }
              if (foundStudent == null) {
                callback(null)
                return
              }

              callback(foundStudent)
              return
            }
            // Reached when ret is false or data is null.
            callback(null)
          }

          override fun over(success: Boolean) {
            // This branch only hides the loader and does not call callback.
            if (!success) {
              mView?.hideLoadView()
            }
          }

        })
  }

  fun requestStudentById(stuId: String, callback: (FamilyUserResponse.StudentBean?) -> Unit) {
    mView?.showLoadView()
    Request.request(HttpUtil.user().searchChildrenList("5", null, User.orgId().toString()), "",
        object : Result<SearchChildDataResponse>() {

          override fun get(response: SearchChildDataResponse) {
            mView?.hideLoadView()
            if (response.ret && response.data != null) {
              // Same lookup without sorting: the first matching entry in response order.
              val foundStudent = response.data?.firstOrNull { stuId == it.id.toString() }
              if (foundStudent == null) {
                callback(null)
                return
              }
              callback(foundStudent)
              return
            }
            callback(null)
          }

          override fun over(success: Boolean) {
            if (!success) {
              mView?.hideLoadView()
            }
          }

        })
  }


}
