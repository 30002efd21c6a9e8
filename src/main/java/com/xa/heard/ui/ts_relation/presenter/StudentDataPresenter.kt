/*
 * Renames and removes followed students through dialogs and two user API calls. showRenameDialog
 * collects a name and passes it to the view through backResetName. delStuAttendDialog asks for
 * confirmation, and on accept calls the private deleteAttention. Both requests show the loader and
 * report a Boolean result to the view, treating a null response or a failed call as false.
 */
package com.xa.heard.ui.ts_relation.presenter

import android.text.TextUtils
import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.dialog.StudentRenameDialog
import com.xa.heard.ui.ts_relation.view.StudentDataView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class StudentDataPresenter : APresenter<StudentDataView>() {

  companion object {
    fun newInstance(v: StudentDataView): StudentDataPresenter {
      val m = StudentDataPresenter()
      m.mView = v
      return m
    }
  }

  /**
   * Reached only from the confirmation callback in delStuAttendDialog. A null response counts as a
   * failed deletion.
   */
  private fun deleteAttention(teacherId: String, teacherOrgId: String, studentIds: String) {
    mView.showLoadView()
    Request.request(
        HttpUtil.user().delAttention(teacherId, teacherOrgId, studentIds),
        "删除关注学生", object : Result<HttpResponse>() {
      override fun get(response: HttpResponse?) {
        mView.hideLoadView()
        mView.resultDelStuAttend(response?.ret ?: false)
      }

      override fun over(success: Boolean) {
        if (!success) {
          mView.hideLoadView()
          mView.resultDelStuAttend(false)
        }
      }
    })
  }

  /**
   * @param stu_id 学生id
   * @param name 重命名后的学生名称
   */
  fun renameStudent(stu_id: String?, name:String?){
    // A null id returns before the loader is shown, so the view receives no rename result at all.
    if (stu_id == null)return
    mView.showLoadView()
    Request.request(
        HttpUtil.user().renameAttentionStu(stu_id, name),
        "重置学生名称", object : Result<HttpResponse> () {
      override fun get(response: HttpResponse?) {
        mView.hideLoadView()
        mView.renameAttentionType(response?.ret ?: false)
      }

      override fun over(success: Boolean) {
        if (!success){
          mView.hideLoadView()
          mView.renameAttentionType(false)
        }
      }
    })
  }

  /**
   * 展示重命名对话框
   */
  fun showRenameDialog(student_name:String){
    val mDialog = StudentRenameDialog(mContext)
    mDialog.setLastName(student_name)
    mDialog.setSubmitCallback(object : StudentRenameDialog.OnSubmitCallback{
      override fun submit(date: String?) {
        // Empty or null input is not forwarded, but the dialog is dismissed either way.
        if (!TextUtils.isEmpty(date)){
          mView.backResetName(date)
        }
        mDialog.dismiss()
      }
    })
    mDialog.show()
  }

  fun delStuAttendDialog(teacherId: String, teacherOrgId: String, studentIds: String){
    val dialog = WiFiTipsDialog(mContext)
    dialog.setTitle(mContext.getString(R.string.delete_student))
    dialog.setInfo(mContext.getString(R.string.sure_delete_student))
    dialog.setLeft(mContext.getString(R.string.cancel))
    dialog.setRight(mContext.getString(R.string.sure))
    // Only this callback starts the deletion. It fires the request and then dismisses the dialog.
    dialog.setCallback {
      deleteAttention(teacherId, teacherOrgId, studentIds)
      dialog.dismiss()
    }
    dialog.show()
  }
}
