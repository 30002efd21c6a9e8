/*
 * Manages how a teacher can be followed: by phone number, by job number, by both or by neither,
 * encoded as a code string. getFollowWay turns two switches into that code for updateFollowWay.
 * analysisFollowWay turns the code read by queryFollowWay back into two switches. Both paths
 * report to the view through focusSettingResult. requestTeacherData separately looks up a teacher
 * by phone number and organisation.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.TeacherConcernSetView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.QueryFollowStatusResponse
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse

class TeacherConcernSetAPresenter : APresenter<TeacherConcernSetView>() {

  companion object {
    fun newInstance(v: TeacherConcernSetView): TeacherConcernSetAPresenter {
      val m = TeacherConcernSetAPresenter()
      m.mView = v
      return m
    }
  }

  /**
   * 根据手机号查询教师信息
   * @param phone 手机号
   */
  fun requestTeacherData(phone: String, orgId: String) {
    mView.showLoadView()
    Request.request(
        HttpUtil.resource().queryTeacherHomeIndex(phone, orgId, null),
        "通过手机号查询教师", object : Result<SearchTeacherHomeResponse>() {
      override fun get(response: SearchTeacherHomeResponse) {
        mView.hideLoadView()
        // Results with ret false or null data are dropped without a view callback once the loader
        // is hidden.
        if (response.ret && response.data != null)
          mView?.searchTeacherCallback(response.data!!)
      }

      override fun over(success: Boolean) {
        if (!success) mView?.hideLoadView()
      }
    })
  }

  /**
   * 更新关注方式
   * @param isPhoneOpen 是否用手机号关注
   * @param isJobIdOpen 是否用工号关注
   */
  fun updateFollowWay(orgId: String, isPhoneOpen: Boolean, isJobIdOpen: Boolean) {
    mView.showLoadView()
    Request.request(
        HttpUtil.userAuditApi().focusSetting(orgId, getFollowWay(isPhoneOpen, isJobIdOpen)),
        "切换关注设置", object : Result<HttpResponse>() {
      override fun get(response: HttpResponse) {
        mView.hideLoadView()
        // Echoes the requested switch states together with ret. When ret is false, the server's
        // err_msg is also shown as a toast.
        mView.focusSettingResult(isPhoneOpen, isJobIdOpen, response.ret)
        if (!response.ret) StandToastUtil.showMsg(response.err_msg)
      }

      override fun over(success: Boolean) {
        if (!success) mView?.hideLoadView()
      }

      // Reports the change as failed, then defers to the base fail handling and returns its
      // Boolean unchanged.
      override fun fail(errCode: Int, errMsg: String?): Boolean {
        mView.focusSettingResult(isPhoneOpen, isJobIdOpen, false)
        return super.fail(errCode, errMsg)
      }
    })
  }

  /**
   * 查询关注方式
   */
  fun queryFollowWay() {
    Request.request(
        HttpUtil.user().queryFollowStatus(),
        "关注状态", object : Result<QueryFollowStatusResponse>() {
      override fun get(response: QueryFollowStatusResponse) {
        if (response.ret) {
          // Null data turns into the text null, which falls to the else branch, so both switches
          // read false. A follow value of 3 gives true, true.
          analysisFollowWay(response.data?.follow.toString()).let { way ->
            mView.focusSettingResult(way.first, way.second, true)
          }
        }
      }

      override fun over(success: Boolean) {
        if (!success) mView.hideLoadView()
      }
    })
  }

  /**
   * 解析关注参数类型
   * @param followWay 关注参数
   */
  fun analysisFollowWay(followWay: String): Pair<Boolean, Boolean> {
    // Inverse of getFollowWay. For example, getFollowWay(false, true) sends 2, which maps back
    // here to Pair(false, true). The code 4, and any unknown code, become Pair(false, false).
    return when (followWay) {
      "1" -> {//手机号关注
        Pair(true, false)
      }
      "2" -> {//工号关注
        Pair(false, true)
      }
      "3" -> {//手机号和工号都能关注
        Pair(true, true)
      }
      else -> {//都不能
        Pair(false, false)
      }
    }
  }

  /**
   * 获取关注参数类型
   * @param isPhoneOpen 是否用手机号关注
   * @param isJobIdOpen 是否用工号关注
   */
  fun getFollowWay(isPhoneOpen: Boolean, isJobIdOpen: Boolean): String {
    // Both switches are checked first, so true, true yields 3 rather than 2 or 1.
    if (isJobIdOpen && isPhoneOpen) {//手机号和工号都能关注
      return "3"
    } else if (isJobIdOpen) {//工号关注
      return "2"
    } else if (isPhoneOpen) {//手机号关注
      return "1"
    } else {//都不能
      return "4"
    }
  }
}
