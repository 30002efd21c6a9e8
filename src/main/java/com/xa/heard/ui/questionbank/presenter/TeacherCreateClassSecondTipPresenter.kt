/*
 * Creates classes for the current user's organisation under the given teacher name. The item list
 * is serialised to one JSON string and sent with the org id. The view gets
 * responseCreateClass(true) only when the server returns ret == true, and false when the server
 * rejects the request or over reports an unsuccessful end. The presenter shows the loader but
 * never hides it, so responseCreateClass is the only signal back to the view.
 */
package com.xa.heard.ui.questionbank.presenter

import android.annotation.SuppressLint

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.TeacherCreateClassFirstTipItemBean
import com.xa.heard.ui.questionbank.view.TeacherCreateClassSecondTipView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User

class TeacherCreateClassSecondTipPresenter : APresenter<TeacherCreateClassSecondTipView>() {

    companion object {
        fun newInstance(teacherCreateClassView: TeacherCreateClassSecondTipView): TeacherCreateClassSecondTipPresenter {
            val presenter = TeacherCreateClassSecondTipPresenter()
            presenter.mView = teacherCreateClassView
            return presenter
        }
    }

    fun requestCreateClass(teacherName: String, list: List<TeacherCreateClassFirstTipItemBean>) {
        mView?.showLoadView()
        // The whole list travels as a single JSON string; an empty list is still sent.
        val createClassBeanList = ClassOrJsonUtils.toJson(list)
        Request.request(
                HttpUtil.user().teacherCreateClass(User.orgId(), teacherName, createClassBeanList), "创建班级",
                @SuppressLint("CheckResult")
                object : Result<HttpResponse>() {
                    override fun get(response: HttpResponse) {
                        // ret alone decides the outcome; any server error message is not passed
                        // on.
                        if (response.ret) {
                            mView?.responseCreateClass(true)
                        }else{
                            mView?.responseCreateClass(false)
                        }
                    }

                    override fun over(success: Boolean) {
                        // An unsuccessful end is reported the same way as a rejection, as false.
                        if (!success) {
                            mView?.responseCreateClass(false)
                        }
                    }
                }

        )
    }
}
