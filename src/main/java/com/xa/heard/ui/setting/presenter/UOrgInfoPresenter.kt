/*
 * Drives the organisation-info screen. It checks the locally stored area data, loads organisation
 * details for the current user or for a given ID, quits the current organisation after
 * confirmation, and opens the organisation QR screen. The shared state is mOrgInfoBean: each
 * detail request clears it first and fills it only from a successful response. getOrgInfoBean and
 * startActivityByOrgQr read it, so the QR screen opens only after a detail load has succeeded. The
 * network calls show the loading view before sending, hide it in get when a response arrives, and
 * hide it in over only on failure. mView must be set through newInstance, and mContext must be
 * available before use.
 */
package com.xa.heard.ui.setting.presenter

import androidx.appcompat.app.AlertDialog

import com.xa.heard.R
import com.xa.heard.activity.OrgQcrActivity
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.QCRBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.UOrgInfoView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.database.AreaDBUtils
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User

class UOrgInfoPresenter : APresenter<UOrgInfoView>() {

    companion object {
        fun newInstance(v: UOrgInfoView): UOrgInfoPresenter {
            val userOrgPresenter = UOrgInfoPresenter()
            userOrgPresenter.mView = v
            return userOrgPresenter
        }
    }

    /**
     * Holds the last successfully loaded detail. It is null while a request is running and after
     * one that failed or returned ret false.
     */
    private var mOrgInfoBean: OrgInfoBean? = null

    /**
     * If the level-0 area list is empty or the area table count is 0, the local area data is
     * treated as unusable. It is deleted and the view is asked to reset the user's area.
     */
    fun checkUserFromArea() {
        val util = AreaDBUtils(mContext)
        if (util.getAreaLevel(0).isEmpty() || util.areaCount == 0L) {
            util.deleteAll()
            mView.resetUserArea()
        }
    }

    /**
     * A user id of 0, or an organisation id that is null or 0, is reported as an error string
     * before any loading view or request starts.
     */
    fun requestOrgDetail() {
        // Clearing first means a failed request cannot leave a stale detail behind for
        // getOrgInfoBean or the QR screen.
        mOrgInfoBean = null
        if (User.uid() == 0L) {
            mView.requestOrgDetailError(mContext.getString(R.string.user_error))
            return
        }
        val orgId = User.orgId()
        if (orgId == null || orgId == 0L) {
            mView.requestOrgDetailError(mContext.getString(R.string.org_error))
            return
        }
        mView.showLoadView()
        Request.request(
                HttpUtil.org().getOrgDetail(orgId), "获取用户当前所处组织详情",
                object :
                        Result<ResultBean<OrgInfoBean>>() {
                    override fun get(response: ResultBean<OrgInfoBean>?) {
                        mView.hideLoadView()
                        if (response != null && response.ret) {
                            mOrgInfoBean = response.data
                            mView.requestDetailSuccess(mOrgInfoBean)
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {//请求详情失败后即隐藏等待动画

                            mView.hideLoadView()
                        }
                    }

                })
    }

    /**
     * Works the same as requestOrgDetail, but the ID comes from the caller and no user or
     * organisation id checks are made.
     */
    fun requestOrgDetailByID(orgId: Long) {
        mOrgInfoBean = null
        mView.showLoadView()
        Request.request(
                HttpUtil.org().getOrgDetail(orgId), "获取指定ID的组织详情信息",
                object :
                        Result<ResultBean<OrgInfoBean>>() {
                    override fun get(response: ResultBean<OrgInfoBean>?) {
                        mView.hideLoadView()
                        if (response != null && response.ret) {
                            mOrgInfoBean = response.data
                            mView.requestDetailSuccess(mOrgInfoBean!!)
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {//请求详情失败后即隐藏等待动画
                            mView.hideLoadView()
                        }
                    }

                })
    }

    /**
     * Reads the cached user's orglist from the local database. It reports missing data, a missing
     * organisation or a zero organisation id through exitThisOrgError without sending a request.
     */
    private fun quitThisOrg() {
        if (User.uid() == 0L) {
            mView.exitThisOrgError(mContext.getString(R.string.user_error))
            return
        }
        var orgId: Long? = null
        val userDBUtils = UserDBUtils(mContext)
        if (userDBUtils.getById(User.uid()).orglist == null) {
            mView.exitThisOrgError(mContext.getString(R.string.not_search_org_info))
            return
        }
        val temp = userDBUtils.getById(User.uid()).orglist
        val orglistSize: Int = temp.size
        // orgId is assigned only when i is 0, so it ends up as the first element's orgId. An empty
        // orglist leaves it null, which is then reported as org_error.
        for (i in 0 until orglistSize) {

            if (i == 0) {
                orgId = temp.iterator().next().orgId
            }
        }
        if (orgId == null || orgId == 0L) {
            mView.exitThisOrgError(mContext.getString(R.string.org_error))
            return
        }
        mView.showLoadView()
        // The user id is sent as a decimal string alongside the organisation id.
        Request.request(
                HttpUtil.org().orgQuit(orgId, User.uid().toLong().toString()),
                "退出当前组织", object :
                        Result<ResultBean<String>>() {
                    override fun get(response: ResultBean<String>?) {
                        mView.hideLoadView()
                        if (response != null && response.ret) {
                            // temp is the list read before the request. If it held more than one
                            // organisation, others remain and exitThisOrgSuccess is called. If it
                            // held exactly 1, the one just left, the view is told to save an empty
                            // organisation list.
                            if (temp.size > 1) {
                                mView.exitThisOrgSuccess()
                            } else {
                                mView.saveOrgListEmpty()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success) {

                            mView.hideLoadView()
                        }
                    }

                })
    }

    /**
     * The message depends on User.isParty(). Only the confirm button runs quitThisOrg, and cancel
     * just cancels the dialog.
     */
    fun showQuitOrgDialog() {
        val builder = AlertDialog.Builder(
                mContext!!
        )
        builder.setTitle(R.string.tips)
        builder.setMessage(if (User.isParty()) R.string.sure_quit_org_now else R.string.sure_quit_f_s_org_now)
        builder.setPositiveButton(
                R.string.confirm
        ) { dialog, which -> quitThisOrg() }
        builder.setNegativeButton(
                R.string.cancel
        ) { dialog, which -> dialog.cancel() }

        builder.show()

    }

    fun getOrgInfoBean(): OrgInfoBean? {
        return mOrgInfoBean
    }

    /**
     * Without a loaded detail it shows a toast and returns. Otherwise it copies the area name, QR
     * code data, logo and id into a QCRBean and passes that through OrgQcrActivity.initIntent.
     */
    fun startActivityByOrgQr() {
        if (mOrgInfoBean == null) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.request_org_info_error))
            return
        }
        val qcrBean = QCRBean()
        mOrgInfoBean?.let {
            qcrBean.area_name = it.area_name
            qcrBean.qrcode_data = it.qrcode
            qcrBean.org_logo = it.org_logo
            qcrBean.org_id = it.id
        }
        mContext.startActivity(OrgQcrActivity.initIntent(mContext, qcrBean))
    }
}
