/*
 * Loads the class list for the current user's organisation and passes it to the view. When a
 * response arrives, the view gets a network-error flag taken from the device's current
 * connectivity, plus only the classes whose effective is non-zero. An unsuccessful end gives an
 * empty list and sets the error flag. The loader is shown before the request starts.
 */
package com.xa.heard.ui.questionbank.presenter

import android.annotation.SuppressLint
import android.util.Log

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.view.TeacherCreateClassFirstTipView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.NetworkUtils
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.questionbank.ClassManageListResponse
import com.xa.heard.utils.shared.User

class TeacherCreateClassFirstTipPresenter : APresenter<TeacherCreateClassFirstTipView>() {

    companion object {
        fun newInstance(teacherCreateClassView: TeacherCreateClassFirstTipView): TeacherCreateClassFirstTipPresenter {
            val presenter = TeacherCreateClassFirstTipPresenter()
            presenter.mView = teacherCreateClassView
            return presenter
        }
    }

    fun requestClassManageList() {
        // All view calls are null-safe, so a missing view only skips the UI updates.
        mView?.showLoadView()
        Request.request(
                HttpUtil.user().searchOrgClassManageList(User.orgId()), "获取班级管理列表信息",
                @SuppressLint("CheckResult")
                object : Result<ClassManageListResponse>() {
                    override fun get(response: ClassManageListResponse) {
                        Log.d("搜索班级", response.data.toString())
                        // The error flag comes from a live connectivity check, not from the
                        // response, so it reflects the network state when the response is handled.
                        mView?.showNetError(!NetworkUtils.isNetworkAvailable(mContext))
                        // Classes with effective == 0 are dropped; for example, effective values
                        // 1, 0, 2 keep the first and third classes.
                        mView?.responseClassManageList(response.data.filter { it.effective != 0 })
                    }

                    override fun over(success: Boolean) {
                        // On failure the view is given an empty list and the error flag is forced
                        // on, so it does not keep old data.
                        if (!success) {
                            mView?.responseClassManageList(arrayListOf())
                            mView?.showNetError(true)
                        }
                    }
                }

        )
    }
}
