/*
 * Presenter for the class management screen. It loads a class's teachers, students and class info
 * by id and removes a member from a class, showing the view's loader around each request. Loading
 * reports its outcome through the view's responseClassPersonList with a success flag. Deletion
 * reports through a callback supplied by the caller. The view is attached in newInstance.
 */
package com.xa.heard.ui.questionbank.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.view.MyClassView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.questionbank.GetClassInfoResponse

class MyClassPresenter : APresenter<MyClassView>() {
    companion object {
        fun newInstance(view: MyClassView): MyClassPresenter {
            val presenter: MyClassPresenter = MyClassPresenter()
            presenter.mView = view
            return presenter
        }
    }

    fun requestGetClassPerson(classId: Long) {
        mView?.showLoadView()
        Request.request(
            HttpUtil.user().getClassInfoById(classId.toString()),
            "获取班级管理列表信息",
            object : Result<GetClassInfoResponse>() {
                // Always hides the loader. On failure the view gets empty teacher and student
                // lists, a blank ManageCreateClassBean and false, the same shape as a rejected
                // response.
                override fun over(success: Boolean) {
                    mView?.hideLoadView()
                    if (!success) mView?.responseClassPersonList(listOf(), listOf(), ManageCreateClassBean(), false)
                }

                override fun get(response: GetClassInfoResponse) {
                    mView?.hideLoadView()
                    // ret chooses between the server's lists and class info, and the empty
                    // fallback with false.
                    if (response.ret) {
                        mView?.responseClassPersonList(response.data.tchList, response.data.stuList, response.data.classInfo, true)
                    } else {
                        mView?.responseClassPersonList(listOf(), listOf(), ManageCreateClassBean(), false)
                    }
                }
            }
        )
    }

    /**
     * Reports through responseCallback instead of the view: false on failure, otherwise the
     * server's ret flag.
     */
    fun deleteClassPerson(classId: String, userId: String, responseCallback: (Boolean) -> Unit) {
        mView?.showLoadView()
        Request.request(
            HttpUtil.user().deleteClassPerson(classId, userId),
            "删除班级成员",
            object : Result<HttpResponse>() {
                // Here only the failure case hides the loader and reports false; a delivered
                // response does both in get.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                        responseCallback(false)
                    }
                }

                override fun get(response: HttpResponse) {
                    mView?.hideLoadView()
                    responseCallback(response.ret)
                }
            }
        )
    }
}
