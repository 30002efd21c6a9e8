/*
 * Drives an organisation management screen. It loads the current organisation's details and its
 * department list, deletes and creates departments, and fetches the data for a join-organisation
 * QR code. Each request method checks the stored ids it needs, shows the view's loading state,
 * sends one call through Request.request and reports back through UOrgManagerView callbacks.
 * Rejected responses get no view callback, so the view hears only of successes and of local id
 * failures. The details call also caches the organisation for getOrgInfoBean, and the dialog from
 * showJoinOrgDialog passes the typed name to createOrgDept.
 */
package com.xa.heard.ui.setting.presenter

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText

import com.xa.heard.R
import com.xa.heard.model.bean.IdBean
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.model.bean.QCRBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DeptsStructureBean
import com.xa.heard.model.bean.databasebean.OrgStructureBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.UOrgManagerView
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User
import com.xa.heard.view.AppView

class UOrgManagerPresenter : APresenter<UOrgManagerView>() {

    /**
     * Holds the last organisation from a successful requestOrgDetails. It is null until then and
     * is never cleared in this class.
     */
    private var mOrgInfoBean: OrgInfoBean? = null

    companion object{
        /**
         * A presenter made this way has its view set before any request method can call back into
         * it.
         */
        fun newInstance(v: UOrgManagerView): UOrgManagerPresenter {
            return UOrgManagerPresenter().apply { mView = v }
        }
    }

    /**
     * 获取组织信息
     */
    fun requestOrgDetails() {
        val uid = User.uid()
        // A uid of 0 counts as no user. The check returns before the loading state is shown, so
        // there is nothing to hide.
        if (0L.equals(uid)) {
            mView.resultHttpFail(mContext.getString(R.string.user_error))
            return
        }
        val orgId = User.orgId()
        // A missing or zero orgId fails in the same way, with the organisation error text.
        if (orgId == null || 0L.equals(orgId)) {
            mView.resultHttpFail(mContext.getString(R.string.org_error))
            return
        }
        mView.showLoadView()
        Request.request(HttpUtil.org().getOrgDetail(orgId), "获取组织详细信息",
                object : Result<ResultBean<OrgInfoBean>>() {
                    override fun get(result: ResultBean<OrgInfoBean>?) {
                        // The loading state is hidden as soon as any response arrives, even a null
                        // or rejected one.
                        mView.hideLoadView()
                        result?.let {
                            // This is cached for getOrgInfoBean. A null result or a false ret
                            // leaves the earlier value in place and does not notify the view.
                            if (result.ret) {
                                mOrgInfoBean = result.data
                                mView.resultOrgDetailsSuccess(mOrgInfoBean)
                            }
                        }
                    }

                    // The loader is hidden here only for a false isOver; on the response path, get
                    // hides it.
                    override fun over(isOver: Boolean) {
                        if (!isOver) {
                            mView.hideLoadView()
                        }
                    }

                })
    }

    /**
     * 获取组织下 部门信息
     */
    fun requestOrgDeptList(){
        val uid = User.uid()
        if (0L.equals(uid)) {
            mView.resultHttpFail(mContext.getString(R.string.user_error))
            return
        }
        val orgId = User.orgId()
        if (orgId == null || 0L.equals(orgId)) {
            mView.resultHttpFail(mContext.getString(R.string.org_error))
            return
        }
        mView.showLoadView()
        Request.request(HttpUtil.org().getDeptList(orgId, null, null, 100), "获取组织架构",
                object : Result<ResultBean<OrgStructureBean>>() {
                    override fun get(result: ResultBean<OrgStructureBean>?) {
                        mView.hideLoadView()
                        // Unlike the other calls here, the department data reaches the view
                        // whenever the result is non-null, without checking ret.
                        result?.let {
                            mView.resultOrgDeptListSuccess(result.data)
                        }
                    }

                    override fun over(isOver: Boolean) {
                        if (!isOver) {
                            mView.hideLoadView()
                        }
                    }

                })
    }

    /**
     * 删除部门
     */
    fun requestDeleteDeptData(item: DeptsStructureBean) {
        // No user or organisation ids are checked here. The department's own id is sent, and
        // deleteDeptSuccess fires only when ret is true.
        mView.showLoadView()
        Request.request(HttpUtil.org().deptDelete(item.id), "移除组织指定分组(部门)", object : Result<ResultBean<String>>() {
            override fun get(result: ResultBean<String>?) {
                mView.hideLoadView()
                result?.let {
                    if (result.ret) {
                        mView.deleteDeptSuccess()
                    }
                }
            }

            override fun over(isOver: Boolean) {
                if (!isOver) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * Returns the cache that requestOrgDetails fills, or null if no details call has succeeded
     * yet.
     */
    fun getOrgInfoBean(): OrgInfoBean? {
        return mOrgInfoBean
    }

    /**
     * 获取组织二维码 数据
     */
    fun requestOrgQCR() {
        val uid: Long = User.uid()
        if (0L == uid) {
            mView.resultHttpFail(mContext.getString(R.string.user_error))
            return
        }
        val orgId = User.orgId()
        if (orgId == null || 0L.equals(orgId)) {
            // This method uses the tips_org_error text, where the other methods use org_error.
            mView.resultHttpFail(mContext.getString(R.string.tips_org_error))
            return
        }
        // The code joins uid and orgId with a dot, so uid 12 and orgId 34 give "12.34". It is sent
        // with the type ORG_JOIN.
        val code: StringBuilder = StringBuilder().append(uid).append(".").append(orgId)
        mView.showLoadView()
        Request.request(HttpUtil.org().createOrgQCR("ORG_JOIN", code.toString()), "获取加入组织二维码数据",
                object : Result<ResultBean<QCRBean>>() {
                    override fun get(result: ResultBean<QCRBean>?) {
                        mView.hideLoadView()
                        result?.let {
                            if (result.ret) {
                                val data = result.data
                                mView.resultOrgQCRData(data)
                            }
                        }
                    }

                    override fun over(isOver: Boolean) {
                        if (!isOver) {
                            mView.hideLoadView()
                        }
                    }
                })


    }


    /**
     * 输入 部门信息
     */
    fun showJoinOrgDialog() {
        //初始提示语
        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
        builder.setTitle(R.string.tv_fill_dept_name)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inputLayout = inflater.inflate(R.layout.dialog_apply_msg, null)
        val input = inputLayout.findViewById<EditText>(R.id.et_apply_msg)
        builder.setView(inputLayout)
        // The positive button only cancels the dialog; the negative button is the one that sends.
        builder.setPositiveButton(R.string.cancel) { dialog, which -> dialog.cancel() }
        builder.setNegativeButton(R.string.tv_send) { dialog, which ->
            val text = input.text.toString()
            createOrgDept(text)
        }
        val alert: AlertDialog = builder.create()
        // The keyboard is requested only once the dialog is shown, so the input field is on screen
        // when it is asked for.
        alert.setOnShowListener { dialog ->
            DeviceUtils.showSoftKeyboard(mContext, input)
        }
        alert.show()
    }

    /**
     * 新增部门
     */
    private fun createOrgDept(deptName: String) {
        // Only the organisation id is checked here, not the uid.
        val orgId = User.orgId()
        if (orgId == null || 0L.equals(orgId)) {
            mView.resultHttpFail(mContext.getString(R.string.org_error))
            return
        }
        mView.showLoadView()
        Request.request(HttpUtil.org().createDept(orgId, deptName, 0), "创建组织下分组信息"
                , object : Result<ResultBean<IdBean>>() {
            override fun get(result: ResultBean<IdBean>?) {
                mView.hideLoadView()
                result?.let {
                    if (result.ret) {
                        // The new department's IdBean is not passed on; the view only learns that
                        // the creation succeeded.
                        mView.resultCreateOrgDeptSuccess()
                    }
                }
            }

            override fun over(isOver: Boolean) {
                if (!isOver) {
                    mView.hideLoadView()
                }
            }
        })
    }
}
