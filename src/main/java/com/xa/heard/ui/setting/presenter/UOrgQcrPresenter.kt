/*
 * Backs an organisation QR and member screen with two server calls: adding a member by phone
 * number and loading the current organisation's details. The phone path checks its input locally,
 * reports every outcome by toast and clears the view's input only on success. The details path
 * clears its cached organisation first, checks the stored ids, then wraps the call in the view's
 * loading state and reports success through resultDetailSuccess.
 */
package com.xa.heard.ui.setting.presenter

import android.text.TextUtils

import com.xa.heard.R
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.UOrgQcrView
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User
import com.xa.heard.view.AppView

class UOrgQcrPresenter() : APresenter<UOrgQcrView>() {

    private var mOrgInfoBean: OrgInfoBean? = null

    companion object {
        fun newInstance(v: UOrgQcrView): UOrgQcrPresenter {
            return UOrgQcrPresenter()
                .apply { mView = v }
        }
    }

    /**
     * 通过手机号添加成员
     */
    fun requestJoinFamily(phone: String?) {
        // Empty or null input, and numbers that fail RegularTools.isMobile, stop here with a toast
        // before any request is sent.
        if (TextUtils.isEmpty(phone)) {
            StandToastUtil.showNewMsg(R.string.family_phone_num_null)
            return
        }
        if (!RegularTools.isMobile(phone)) {
            StandToastUtil.showNewMsg(R.string.please_input_correct_num)
            return
        }
        // User.uid() and User.orgId() are sent as they are, without the zero checks that
        // requestOrgDetail makes.
        Request.request(HttpUtil.org().joinFamily("addByPhone", User.uid(), User.orgId(), phone),
                "通过手机号添加成员", object : Result<HttpResponse>() {
            // The input is cleared only when the server added the member, so a refused number
            // stays to edit and the server's reason is shown.
            override fun get(result: HttpResponse?) {
                if (result != null && result.ret) {
                    StandToastUtil.showNewMsg(R.string.family_add_success)
                    mView.resetInputPhoneEditText()
                } else {
                    StandToastUtil.showNewMsg(result?.err_msg)
                }
            }

            // No loading state is shown for this request, so over has nothing to undo.
            override fun over(isOver: Boolean) {

            }

        })
    }

    /**
     * 获取组织详情
     */
    fun requestOrgDetail() {
        // Clearing first means a failed check or a rejected response leaves the cache null rather
        // than holding an older organisation.
        mOrgInfoBean = null
        val uid: Long = User.uid()
        if (uid == 0L) {
            mView.resultDetailFail(mContext.getString(R.string.user_error))
            return
        }
        val orgId = User.orgId()
        if (orgId == null || 0L.equals(orgId)) {
            mView.resultDetailFail(mContext.getString(R.string.org_error))
            return
        }
        mView.showLoadView()
        Request.request(HttpUtil.org().getOrgDetail(orgId),
                "获取组织详情", object : Result<ResultBean<OrgInfoBean>>() {
            override fun get(result: ResultBean<OrgInfoBean>?) {
                // A null or rejected result shows nothing, but the loader is still hidden in over.
                result?.let {
                    if (it.ret) {
                        val infoBean = it.data
                        mOrgInfoBean = infoBean
                        mView.resultDetailSuccess(infoBean)
                    }
                }
            }

            override fun over(isOver: Boolean) {
                // The loader is hidden for either value of isOver, because get never hides it.
                mView.hideLoadView()
            }

        })
    }
}
