/*
 * Backs the join-class screen by searching for a class by its code, joining it, loading a user's
 * display name and loading the organisation's class list. Each request goes through
 * Request.request and reports to a JoinClassView callback. Every method except
 * requestTeacherDetail shows the loader before sending. All of them hide the loader in get, or in
 * over when success is false.
 */
package com.xa.heard.ui.questionbank.presenter

import android.util.Log
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.view.JoinClassView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.utils.rxjava.response.questionbank.ClassManageListResponse
import com.xa.heard.utils.rxjava.response.questionbank.SearchJoinClassResponse
import com.xa.heard.utils.shared.User

class JoinClassPresenter : APresenter<JoinClassView>() {

    companion object {
        fun newInstance(view: JoinClassView): JoinClassPresenter {
            return JoinClassPresenter().apply {
                this.mView = view
            }
        }
    }

    /**
     * 根据班级口令搜索班级
     */
    fun requestSearchClass(code: String) {
        mView?.showLoadView()
        // The view always receives a list: one element when ret is true and data is present, and
        // an empty list otherwise, including on request failure.
        Request.request(HttpUtil.user().searchClassByCode(code), "班级口令搜索班级", object : Result<SearchJoinClassResponse>() {
            override fun get(response: SearchJoinClassResponse) {
                mView?.hideLoadView()
                if (response.ret && response.data != null) {
                    mView?.responseSearchClass(listOf(response.data!!))
                } else {
                    mView?.responseSearchClass(listOf())
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                    mView?.responseSearchClass(listOf())
                }
            }

        })
    }

    fun requestJoinClass(
        userId: String,
        userName: String,
        student: Boolean,
        code: String,
        clazz: ManageCreateClassBean) {
        mView?.showLoadView()
        // The role is sent as "S" for a student and "T" otherwise. The user id goes only with
        // students, and teachers send an empty string.
        Request.request(
            HttpUtil.user().joinClassByCode(
                code, userName,
                if (student) "S" else "T", if (student) userId else ""
            ),
            "班级口令加入班级",
            object : Result<HttpResponse>() {
                // The clazz argument is passed back unchanged so the view knows which class the
                // result is for; err_msg is forwarded only on failure.
                override fun get(response: HttpResponse) {
                    mView?.hideLoadView()
                    if (response.ret) {
                        mView?.responseJoinClass(true, clazz, "")
                    } else {
                        mView?.responseJoinClass(false, clazz, response.err_msg)
                    }
                }

                // A failed request only hides the loader and never calls responseJoinClass.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                    }
                }

            })
    }

    /**
     * 请求学生详情
     */
    fun requestStudentDetail(userId: String) {
        mView?.showLoadView()
        // Fetches the whole children list for the current org, with "5" and a null argument, then
        // picks the student locally by matching the stringified id against userId.
        Request.request(
            HttpUtil.user().searchChildrenList("5", null, "${User.orgId()}"),
            "获取学生列表",
            object : Result<SearchChildDataResponse>() {
                override fun get(response: SearchChildDataResponse?) {
                    mView.hideLoadView()
                    if (response != null && response.ret && response.data.isNotEmpty()) {
                            // No matching id gives an empty name. If ret is false or the list is
                            // empty, responseUserName is not called at all.
                            val bean = response.data.firstOrNull { "${it.id}" == userId }
                            mView?.responseUserName(bean?.content?:"")
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            }
        )

    }

    /**
     *  请求教职工详情
     */
    fun requestTeacherDetail(userId: String) {
        // Queries by the logged-in user's phone and org rather than by the given userId, and hides
        // a loader without showing one first.
        Request.request(
            HttpUtil.resource().queryTeacherHomeIndex(User.phone(), "${User.orgId()}", null), "",
            object : Result<SearchTeacherHomeResponse>() {
                override fun get(response: SearchTeacherHomeResponse?) {
                    mView.hideLoadView()
                    if (response != null && response.ret ) {
                        // The name comes from teacher_info, falling back to an empty string when
                        // data or teacher_info is null.
                        mView?.responseUserName(response.data?.teacher_info?.userName ?: "")
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            }
        )
    }

    /**
     * 请求班级列表
     */
    fun requestClassManageList() {
        mView?.showLoadView()
        Request.request(
            HttpUtil.user().searchOrgClassManageList(User.orgId()),
            "获取班级管理列表信息",
            object : Result<ClassManageListResponse>() {
                override fun get(response: ClassManageListResponse) {
                    mView?.hideLoadView()
                    Log.d("搜索班级",""+response.data.toString())
                    // Only classes whose effective value is exactly 0 are dropped; any other
                    // value, including negatives, is kept.
                    mView?.responseClassManageList(response.data.filter { it.effective != 0 })

                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                        // On failure the loader is hidden and the view gets an empty list.
                        mView?.responseClassManageList(listOf())
                    }
                }

            })
    }
}
