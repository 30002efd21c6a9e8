/*
 * Sends a student's request to attend a teacher and passes the boolean result to the view.
 * attendTeacher shows the loading view and then makes the request. The loader is hidden when a
 * response arrives or when the request ends without success.
 */
package com.xa.heard.ui.certification.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.view.StudentInfoDataView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class StudentInfoDataPresenter : APresenter<StudentInfoDataView>() {
    companion object {
        fun newInstance(v: StudentInfoDataView): StudentInfoDataPresenter {
            return StudentInfoDataPresenter().apply {
                mView = v
            }
        }
    }

    fun attendTeacher(
        teacherID: String?,
        phone: String?,
        student_class: String?,
        grade: String?,
        name: String?,
        org_id: String?
    ) {
        // If any argument is null, the method returns without a loading view, a request or any
        // callback to the view.
        if (teacherID == null || phone == null || student_class == null || grade == null || name == null || org_id == null) return
        mView!!.showLoadView()
        Request.request(
            HttpUtil.user().attendTeacher(
                teacherID,
                phone,
                student_class,
                grade,
                name,
                org_id
            ), "关注教师", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    mView!!.hideLoadView()
                    // A null response or a null ret is reported as false.
                    mView!!.resultAttendType(response?.ret ?: false)
                }

                // When the request ends without success only the loader is hidden;
                // resultAttendType is not called on this path.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView!!.hideLoadView()
                    }
                }
            })
    }
}
