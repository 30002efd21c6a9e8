/*
 * Checks whether the signed-in teacher's registration has been confirmed and routes the screen to
 * match. With no stored phone it sends the user to the login screen and stops. Otherwise it
 * requests the status by phone and org id. When the reply's err_msg is "3", it copies the returned
 * teacher details into UserAddAudit, then calls isSchool or unIsConfirm on the view depending on
 * User.isSchool. Any other reply calls unIsConfirm.
 */
package com.xa.heard.presenter

import android.content.Intent
import android.text.TextUtils
import com.xa.heard.AApplication
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.TeacherIsConfirmResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.UserAddAudit
import com.xa.heard.view.UserIsConfirmView

class UserIsConfirmViewPresenter : APresenter<UserIsConfirmView>() {

    /**
     * The stored phone is converted with toLong before the request, so it must hold digits only.
     */
    fun UserisConfirm() {
        if (TextUtils.isEmpty(User.phone())) {
            val intent = Intent(AApplication.context, LoginV2Activity::class.java)
            // NEW_TASK is required when starting an activity from the application context rather
            // than an Activity, and CLEAR_TASK drops the existing back stack so login becomes the
            // only screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            AApplication.context.startActivity(intent)
            return
        }
        Request.request(HttpUtil.userAuditApi().teacherIsConfirm(User.phone().toLong(), User.orgId().toString()), "", object : Result<TeacherIsConfirmResponse>(){
            override fun get(response: TeacherIsConfirmResponse) {

                // The match is a string comparison against err_msg, not a numeric code.
                if ("3" == response.err_msg) {
                    // With null data every field is still written, as an empty string or "0" for
                    // teach length, so earlier audit values are overwritten rather than kept.
                    UserAddAudit.editAuditOrgId(if (response.data == null) "" else response.data!!.org_id.toString())
                    UserAddAudit.editAuditUserTel(response.data?.user_tel ?: "")
                    UserAddAudit.editAuditOrgName(response.data?.org_name ?: "")
                    UserAddAudit.editAuditSection(response.data?.period ?: "")
                    UserAddAudit.editAuditUserName(response.data?.teacher_name ?: "")
                    UserAddAudit.editAuditGradeName(response.data?.grade ?: "")
                    UserAddAudit.editAuditClassName(response.data?.class_name ?: "")
                    UserAddAudit.editAuditSubName(response.data?.sub_name ?: "")
                    UserAddAudit.editSubjectId(response.data?.sub_id ?: "")
                    UserAddAudit.editAuditTeachLength(if (response.data == null) "0" else response.data!!.teach_age.toString())
                    UserAddAudit.editAuditTeachHonor(response.data?.teach_honor ?: "")
                    UserAddAudit.editAuditTeachMind(response.data?.teach_principle ?: "")
                    if (User.isSchool()){
                        mView!!.isSchool()
                    }else{
                        mView!!.unIsConfirm()
                    }

                } else {
                    mView!!.unIsConfirm()
                }
            }

            // Nothing happens here, so a failed request leaves the view without any callback.
            override fun over(success: Boolean) {

            }

        })
    }


    companion object {

        /**
         * get() dereferences mView with !!, so presenters must be built here or have mView
         * assigned before a request completes.
         */
        fun newInstance(userIsConfirmView: UserIsConfirmView): UserIsConfirmViewPresenter {
            val userIsConfirmViewPresenter = UserIsConfirmViewPresenter()
            userIsConfirmViewPresenter.mView = userIsConfirmView
            return userIsConfirmViewPresenter
        }
    }
}
