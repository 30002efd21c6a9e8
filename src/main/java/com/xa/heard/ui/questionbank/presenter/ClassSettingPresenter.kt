/*
 * Backs the class settings screen: searching a class by code, dissolving a class, a teacher
 * quitting a class and rebinding a class to a speaker. Each call shows the loading view and sends
 * one HttpUtil.user() request through Request.request with a label. A Result then handles the
 * outcome. get hides the loader and maps the reply's ret flag, and over hides it and reports false
 * when success is false. Search, remove and quit report to ClassSettingView, while the device
 * rebind answers through a callback the caller passes in, so it needs no view method.
 */
package com.xa.heard.ui.questionbank.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.view.ClassSettingView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DataBoolResponse
import com.xa.heard.utils.rxjava.response.questionbank.SearchJoinClassResponse

/**
 * 班级功能
 */
class ClassSettingPresenter : APresenter<ClassSettingView>() {
    companion object {
        /**
         * Attaches the view at creation. Every view call goes through mView?. and is skipped if no
         * view is set.
         */
        fun newInstance(view: ClassSettingView): ClassSettingPresenter =
            ClassSettingPresenter().apply {
                mView = view
            }
    }

    fun requestSearchClass(code: String) {
        mView?.showLoadView()
        Request.request(HttpUtil.user().searchClassByCode(code),
            "班级口令搜索班级",
            object : Result<SearchJoinClassResponse>() {
                override fun get(t: SearchJoinClassResponse) {
                    mView?.hideLoadView()
                    // A match needs both ret true and a non-null data. Anything else reports false
                    // with a fresh empty ManageCreateClassBean.
                    if (t.ret && t.data != null) {
                        mView?.responseSearchClass(t.data!!, true)
                    } else {
                        mView?.responseSearchClass(ManageCreateClassBean(), false)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                        // A request failure reports false with an empty bean, as a "not found"
                        // reply from the server does.
                        mView?.responseSearchClass(ManageCreateClassBean(), false)
                    }
                }
            })
    }

    fun requestRemoveClass(classId: String) {
        mView?.showLoadView()
        Request.request(HttpUtil.user().removeClassById(classId),
            "请求解散班级",
            object : Result<HttpResponse>() {
                override fun get(t: HttpResponse) {
                    mView?.hideLoadView()
                    // The removal result is just the reply's ret flag.
                    if (t.ret) {
                        mView?.responseRemoveClass(true)
                    } else {
                        mView?.responseRemoveClass(false)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                        // A request failure reports false here, the same value as a failed
                        // removal.
                        mView?.responseRemoveClass(false)
                    }
                }
            })
    }

    fun requestQuitClass(classId: String, userId: String) {
        mView?.showLoadView()
        Request.request(HttpUtil.user().deleteClassPerson(classId, userId),
            "教师退出班级",
            object : Result<HttpResponse>() {
                override fun get(t: HttpResponse) {
                    mView?.hideLoadView()
                    // Passes ret straight through, with no separate branches.
                    mView?.responseQuitClass(t.ret)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                        // For quitting, a request failure reports false, as the search and
                        // remove calls do.
                        mView?.responseQuitClass(false)
                    }
                }
            })
    }

    /**
     * The numeric ids are sent as strings, and name and MAC go unchanged.
     */
    fun requestUpdateClassDevice(
        classId: Long,
        deviceId: Long,
        deviceName: String,
        deviceMac: String,
        responseCallback:(result: Boolean) -> Unit
    ) {
        mView?.showLoadView()
        Request.request(HttpUtil.user()
            .updateClassDevice(classId.toString(), deviceId.toString(), deviceName, deviceMac),
            "换绑音箱",
            object : Result<DataBoolResponse>() {
                override fun get(t: DataBoolResponse) {
                    mView?.hideLoadView()
                    // True only when ret is true and data is true. A reply with ret false reports
                    // false whatever its data holds.
                    if (t.ret) {
                        responseCallback(t.data)
                    } else {
                        responseCallback(false)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                        // A request failure calls back with false.
                        responseCallback(false)
                    }
                }
            })
    }

}
