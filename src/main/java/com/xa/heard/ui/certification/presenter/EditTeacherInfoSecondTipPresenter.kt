/*
 * Sends the second-step teacher form to the server in one of three ways: a new teacher
 * application, an edit of existing teacher info, or an existing user applying to become a teacher.
 * All three read the same eleven fields from the view, in the same order, and call a different
 * userAuditApi endpoint. They share one response pattern: show loading first, then on success with
 * ret true show a toast and report resultPushAudit(true). On failure they report
 * resultPushAudit(false) and hand the error to the base Result handling. Loading is hidden in get,
 * or in over when the request did not succeed.
 */
package com.xa.heard.ui.certification.presenter

import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.view.EditTeacherInfoSecondTipView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class EditTeacherInfoSecondTipPresenter : APresenter<EditTeacherInfoSecondTipView>() {

    companion object {
        fun newInstance(v: EditTeacherInfoSecondTipView): EditTeacherInfoSecondTipPresenter {
            return EditTeacherInfoSecondTipPresenter().apply {
                // The view must be attached before any upload method runs, since each reads all
                // form values from mView.
                mView = v
            }
        }
    }


    /**
     * 申请教师
     */
    fun uploadTeacherData() {
        // Loading is shown before the request is built; get or the unsuccessful over branch hides
        // it again.
        mView.showLoadView()
        // Arguments are positional and must stay in this order: tel, org id, name, class, org
        // name, subject id, subject names, teaching length, honor, teaching mind, grade.
        Request.request(
            HttpUtil.userAuditApi().userPushAudit(
                mView.teacherTel, mView.teacherOrgId,
                mView.teacherName, mView.teacherClass,
                mView.teacherOrgName, mView.teacherSubjectId,
                mView.teacherSubject, mView.teachingLength,
                mView.teacherHonor, mView.teachingMind, mView.teacherGrade
            ),
            "",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    mView.hideLoadView()
                    // A response with ret false only hides loading; the view receives neither true
                    // nor false from this branch.
                    if (response.ret) {
                        StandToastUtil.showNewMsg(R.string.submit_success)
                        mView.resultPushAudit(true)
                    }
                }

                // Tells the view the submission failed before the base class handles the error,
                // and returns its result unchanged.
                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    mView.resultPushAudit(false)
                    return super.fail(errCode, errMsg)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * 编辑教师资料
     */
    fun editTeacherData() {
        // Identical request shape and callbacks to uploadTeacherData, but sent to editTeacherInfo,
        // so the view sees the same resultPushAudit outcomes.
        mView.showLoadView()
        Request.request(
            HttpUtil.userAuditApi().editTeacherInfo(
                mView.teacherTel, mView.teacherOrgId,
                mView.teacherName, mView.teacherClass,
                mView.teacherOrgName, mView.teacherSubjectId,
                mView.teacherSubject, mView.teachingLength,
                mView.teacherHonor, mView.teachingMind, mView.teacherGrade
            ),
            "",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    mView.hideLoadView()
                    if (response.ret) {
                        StandToastUtil.showNewMsg(R.string.submit_success)
                        mView.resultPushAudit(true)
                    }
                }

                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    mView.resultPushAudit(false)
                    return super.fail(errCode, errMsg)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }



    //老师申请
    fun uploadOldUserToTeacherData() {
        // Same eleven fields and handling again, sent to oldUserAddT for an existing account
        // applying as a teacher.
        mView.showLoadView()
        Request.request(
            HttpUtil.userAuditApi().oldUserAddT(
                mView.teacherTel, mView.teacherOrgId,
                mView.teacherName, mView.teacherClass,
                mView.teacherOrgName, mView.teacherSubjectId,
                mView.teacherSubject, mView.teachingLength,
                mView.teacherHonor, mView.teachingMind, mView.teacherGrade
            ),
            "",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    mView.hideLoadView()
                    if (response.ret) {
                        StandToastUtil.showNewMsg(R.string.submit_success)
                        mView.resultPushAudit(true)
                    }
                }

                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    mView.resultPushAudit(false)
                    return super.fail(errCode, errMsg)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }
}
