/*
 * Presenter that turns TeacherHomePageView actions into network calls: it removes a follow, or
 * looks up a teacher by QR audit id or by phone and org id. Each method sends one request through
 * Request.request with a label and a Result callback, and it reports back to mView. The lookups
 * show the loader before sending. They hide it in get when a reply arrives, or in over when the
 * request fails.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.TeacherHomePageView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse

class TeacherHomePagePresenter : APresenter<TeacherHomePageView>() {

    companion object {
        /**
         * This is the shown way to attach the view, and the request callbacks use mView without
         * any null check.
         */
        fun newInstance(v: TeacherHomePageView): TeacherHomePagePresenter {
            return TeacherHomePagePresenter().apply {
                mView = v
            }
        }
    }

    //删除关注列表
    fun deleteAttention(attend_id: String?) {
        Request.request(
            HttpUtil.user().delAttention(attend_id),
            "删除关注学生",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    // A null response or a false ret is reported to the view as false.
                    mView.operateType(response?.ret ?: false)
                }

                override fun over(success: Boolean) {
                }
            })
    }

    //扫描二维码查询老师
    fun searchAuditId(audit_id: String?) {
        // The loader is hidden either in get or in over on failure, so it is not hidden twice.
        mView.showLoadView()
        val mResourceApi = HttpUtil.resource()
        // audit_id must be non-null. A null value throws at the assertion after the loader is
        // already shown.
        Request.request(
            mResourceApi.queryTeacherQrCode(audit_id!!),
            "二维码查询教师",
            object : Result<SearchTeacherHomeResponse>() {
                override fun get(response: SearchTeacherHomeResponse?) {
                    mView.hideLoadView()
                    // The view is updated only when ret is true. Otherwise the loader is hidden
                    // and nothing else changes.
                    if (response?.ret == true) {
                        mView.searchTeacherHome(response?.data)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })

    }

    //搜索老师信息
    fun searchAttention(teacher_tel: String?, org_id: String?) {
        mView.showLoadView()
        val mResourceApi = HttpUtil.resource()
        // Both teacher_tel and org_id are asserted non-null, and a null value throws before the
        // request is built.
        Request.request(
            mResourceApi.queryTeacherHomeIndex(teacher_tel!!, org_id!!, ""),
            "通过手机号查询教师",
            object : Result<SearchTeacherHomeResponse>() {
                override fun get(response: SearchTeacherHomeResponse?) {
                    mView.hideLoadView()
                    if (response?.ret == true) {
                        mView.searchTeacherHome(response?.data)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }
}
