/*
 * Handles audit status and family creation for the certification flow. requestExamineType turns
 * the server's err_code into an ExamineConstant passed to mView.isSubmitExamineData. createFamily
 * creates a family, refetches the portrait, rewrites the User fields from the first org, clears
 * speaker topics, refreshes the device cache and posts ChangeOrg. Every path of createFamily ends
 * by reporting a boolean through mView.isCreateType.
 */
package com.xa.heard.ui.certification.presenter

import android.text.TextUtils
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.bean.databasebean.PortraitBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.constant.ExamineConstant
import com.xa.heard.ui.certification.view.TestView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CreateFamilyResponse
import com.xa.heard.utils.shared.User
import org.greenrobot.eventbus.EventBus

class TestPresenter : APresenter<TestView>() {

    companion object {
        fun newInstance(view: TestView): TestPresenter {
            val presenter = TestPresenter()
            presenter.mView = view
            return presenter
        }
    }

    /**
     * 请求审核状态
     */
    fun requestExamineType(orgId: Long?, tel: String?) {
        // The request runs only when orgId is present and tel matches the stored user phone;
        // otherwise nothing happens and no loading is shown.
        if (orgId != null && tel == User.phone()) {
            mView.showLoadView()
            Request.request(HttpUtil.userAuditApi().useIsExistAudit(orgId), "审核状态", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    mView.hideLoadView()
                    // The status arrives in err_code: 50010, 50011, 50012 and 50014 map to
                    // WAIT_FOR, ADOPT, FAIL and TYPE. Any other code, or a null response, shows
                    // the unknown-status toast.
                    when (response?.err_code) {
                        "50010" -> {
                            mView.isSubmitExamineData(ExamineConstant.IS_EXIST_WAIT_FOR)
                        }
                        "50011" -> {
                            mView.isSubmitExamineData(ExamineConstant.IS_EXIST_ADOPT)
                        }
                        "50012" -> {
                            mView.isSubmitExamineData(ExamineConstant.IS_EXIST_FAIL)
                        }
                        "50014" -> {
                            mView.isSubmitExamineData(ExamineConstant.IS_EXIST_TYPE)
                        }
                        // 其他
                        else -> StandToastUtil.showNewMsg(R.string.unknown_status_code)
                    }
                }

                // On failure only the loading view is hidden; the view gets no status callback.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                        PortraitBean()
                    }
                }
            })
        }
    }

    //创建家庭（创建类型）
    fun createFamily() {
        Request.request(HttpUtil.user().createFamily(),
            "创建家庭",
            object : Result<CreateFamilyResponse>() {
                override fun get(response: CreateFamilyResponse) {
                    // The portrait is fetched again so that the org list includes the newly
                    // created family.
                    LoginProxy.getPortrait({
                        val orgs = it.orgs

                        // This branch runs when there is at least one org and the list is not just
                        // the single placeholder org with id -1.
                        if (orgs.size > 0 && !(it.orgs.size == 1 && it.orgs[0].orgId == -1L)) {
                            // response.data must be non-null here; its id is stored first so that
                            // User.currentOrg() reads the new family before orgId is overwritten
                            // with orgs[0].
                            User.editOrgId(response.data!!.id)

                            val currentOrgs = User.currentOrg()
                            // Inverts the org's free flag: "no" gives "yes", while any other
                            // value, including null, gives "no".
                            val usertest = if (TextUtils.equals("no", currentOrgs.free)) {
                                "yes"
                            } else {
                                "no"
                            }
                            User.editTestUser(usertest)

                            User.editIndustry("famliy")

                            User.editAdminFlag(it.orgs[0].adminFlag)
                            User.editPromoter(it.orgs[0].isPromoter_flag)
                            User.editOrgId(it.orgs[0].orgId)
                            User.editIndustry(it.orgs[0].industry)
                            // 已认证自己
                            val addAuthSelf = it.orgs[0].orgId != -1L && "no" != it.orgs[0].addAuthSelf
                            User.editAuthSelf(addAuthSelf)

                            // These steps run after the User fields are written, so that listeners
                            // of ChangeOrg and the device cache see the new org.
                            Speaker.clearTopic()
                            //刷新设备缓存
                            DeviceCache.refresh({})
                            EventBus.getDefault().post(ChangeOrg())

                            //返回创建的信息
                            mView.isCreateType(true)
                        } else {
                            //返回创建的信息
                            if (User.getOrgs().isNotEmpty()) {
                                // With cached orgs present, the result is false only when the
                                // portrait holds just the -1 placeholder; an empty portrait list
                                // gives true.
                                mView.isCreateType(!(it.orgs.size == 1 && it.orgs[0].orgId == -1L))
                            } else {
                                mView.isCreateType(false)
                            }
                        }
                    })
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        // On a failed request the result falls back to whether any orgs are cached
                        // locally.
                        if (User.getOrgs().isNotEmpty()) {
                            mView.isCreateType(true)
                        } else {
                            mView.isCreateType(false)
                        }
                    }
                }
            })
    }
}
