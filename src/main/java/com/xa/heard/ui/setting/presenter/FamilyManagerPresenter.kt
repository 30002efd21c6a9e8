/*
 * Presenter behind the family management screen, driving a FamilyManagerView that newInstance
 * attaches before any method runs. Each network call goes through Request.request with a Result
 * callback: get handles the response, and over hides the loading view when the call fails.
 * Quitting runs from showQuitFamilyDialog to quitFamilyOrg. That call removes the user from the
 * current org and reloads the user's orgs through LoginProxy.getPortrait. It then either logs out
 * fully or switches the stored org and closes the screen. requestChildren keeps the selected study
 * child in StudyTaskShared in step with the org's student list.
 */
package com.xa.heard.ui.setting.presenter

import android.app.AlertDialog
import android.content.Intent
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.ActivityManager
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.activity.LoginV2Activity
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.FamilyManagerView
import com.xa.heard.ui.special.activity.CaptureHmsActivity
import com.xa.heard.utils.SysIntentUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.player.MediaPlayService
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.shared.User.orgId
import com.xa.heard.utils.shared.User.phone
import com.xa.heard.utils.shared.User.uid
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.viewmodel.OrgThemeViewModel
import org.greenrobot.eventbus.EventBus

class FamilyManagerPresenter : APresenter<FamilyManagerView>() {
    /**
     * Asks for camera access first; on success, a user with no phone number on record is sent to
     * bind one, otherwise the capture screen opens.
     */
    fun checkPermissionAndCertification() {
        PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                val phone = phone()
                if (phone.isEmpty()) {
                    StandToastUtil.showNewMsg(mContext.getString(R.string.show_user_app_binding_phone_number))
                    mContext.startActivity(Intent(mContext, BindPhoneActivity::class.java))
                } else {
                    mContext.startActivity(
                        Intent(
                            mContext,
                            CaptureHmsActivity::class.java
                        )
                    )
                }
            }

            // A denied permission leaves the screen as it is, with no message.
            override fun onRequestPermissionFailure() {
            }
        })
    }

    /**
     * Shows the loading view, then hands the family's users and students to the view; a null
     * response or a missing list becomes an empty list.
     */
    fun requestFamilyMember() {
        mView.showLoadView()
        Request.request(
            HttpUtil.user().familyUsers(uid(), orgId()),
            "获取家庭成员信息",
            object : Result<FamilyUserResponse>() {
                override fun get(response: FamilyUserResponse?) {
                    mView.hideLoadView()
                    val familyUsers = response?.data?.users ?: ArrayList()
                    val familyChildren = response?.data?.students ?: ArrayList()
                    mView.resultFamilyMemberData(familyUsers, familyChildren)
                }

                // The loading view is already hidden in get on success, so over only needs to hide
                // it when the call failed.
                override fun over(success: Boolean) {
                    if (!success) mView.hideLoadView()
                }
            })
    }

    fun searchOrgInfoData() {
        // uid() must be non-null here or the !! throws. Every cached org whose id equals the
        // current orgId is passed to the view, so duplicate entries would call initFamilyInfoData
        // more than once.
        var userSearchDB = UserDBUtils(mContext).getById(uid()!!)
        if (userSearchDB.orglist.size > 0) {
            userSearchDB.orglist.forEach { item ->
                if (item.orgId == orgId()) {
                    mView.initFamilyInfoData(item)
                }
            }
        }
    }

    fun showQuitFamilyDialog() {
        // The dialog only opens for a non-zero uid and a non-empty member list, since the message
        // puts the first member's username in place of the asterisk.
        if (uid() != 0L && mView.getFamilyMemberList().isNotEmpty()) {
            AlertDialog.Builder(mContext)
                .setTitle(R.string.quit_family)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(
                    R.string.sure
                ) { _, _ -> quitFamilyOrg(uid()!!) }
                .setMessage(
                    AApplication.getTxtString(R.string.sure_quit_this_family)
                        .replace("*", mView.getFamilyMemberList()[0].username)
                )
                .create()
                .show()
        }
    }

    /**
     * Removes userId from the current org; nothing further happens unless the response has ret set
     * to true.
     */
    private fun quitFamilyOrg(userId: Long) {
        mView.showLoadView()
        Request.request(
            HttpUtil.user().removeMember(userId, orgId()),
            "退出家庭组织",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    mView.hideLoadView()
                    if (response != null && response.ret) {
                        StandToastUtil.showNewMsg(mContext.getString(R.string.quit_family_success))

                        // 1. 先更新Portrait
                        LoginProxy.getPortrait({ result ->
                            // 1-1 如果返回的用户orgs为空或者为无机构，则退出当前应用
                            if (result.orgs.isEmpty() || (if (result.orgs.size == 1) result.orgs[0].orgId else null) == -1L) {
                                // Reached when the user has no orgs left or exactly one with orgId
                                // -1; a list of two orgs skips this branch whatever their ids. The
                                // phone is read before clearAll wipes the stored user, so it is
                                // the only value written back.
                                val loginPhone = phone()
                                User.clearAll()
                                User.editPhone(loginPhone)
                                SysIntentUtils.clearWebViewCache(mContext)
                                PlayManager.getInstance(mContext).release()
                                PlayManager.getInstance(mContext).stop()
                                val intent = Intent(
                                    mContext,
                                    MediaPlayService::class.java
                                )
                                SysIntentUtils.getActivity().stopService(intent)

                                Speaker.disConnect()
                                val loginIntent = Intent(mContext, LoginV2Activity::class.java)
                                // CLEAR_TASK together with NEW_TASK starts login in a fresh task
                                // with the earlier activities removed.
                                loginIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                mContext.startActivity(loginIntent)
                                ActivityManager.getInstance()
                                    .finishAfterActivity(LoginV2Activity::class.java)
                                // Returns from the lambda only, so the org switch below is
                                // skipped.
                                return@getPortrait
                            }

                            // 2. 将最新的orgId存到本地覆盖当前的orgId
                            val orgBean = if (result.orgs.isNotEmpty()) result.orgs[0] else null
                            // In this branch orgs is non-empty, so the first org's id, admin flag
                            // and promoter flag replace the stored ones; the 0 and false fallbacks
                            // apply only to a null orgBean.
                            User.editOrgId(orgBean?.orgId ?: 0)
                            User.editAdminFlag(orgBean?.adminFlag ?: 0)
                            User.editPromoter(orgBean?.isPromoter_flag ?: false)
                            // The speaker topics, the device cache and the theme are reset after
                            // the new orgId is stored and before ChangeOrg is posted, so listeners
                            // of that event read the new org.
                            Speaker.clearTopic()
                            DeviceCache.refresh { true }

                            //  修改主题色
                            OrgThemeViewModel.changeTheme()

                            // 3. 发送ChangeOrg()的EventBus事件并关闭页面
                            EventBus.getDefault().post(ChangeOrg())
                            mView.finishThisActivity()
                        })
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) mView.hideLoadView()
                }
            })
    }

    /**
     * Fetches the current org's students and keeps StudyTaskShared.currentStudyTaskChildId
     * pointing at one of them; null or empty data resets it to 0.
     */
    fun requestChildren() {
        Request.request(
            HttpUtil.user().searchChildrenList(
                "5", null, orgId().toString()
            ),
            "获取学生列表",
            object : Result<SearchChildDataResponse>() {
                override fun get(response: SearchChildDataResponse?) {
                    val studentList = response?.data
                    if (studentList.isNullOrEmpty()) {
                        StudyTaskShared.currentStudyTaskChildId = 0
                        return
                    }
                    // Sorted by id descending, so a missing selection falls back to the highest
                    // id: ids 3, 9 and 5 with current 4 give 9, while a current 5 is kept.
                    val rankList: List<FamilyUserResponse.StudentBean> =
                        studentList.sortedByDescending {
                            it.id
                        }
                    //  判断接口返回的学生中是否存在当前选中的学生
                    var existBean: FamilyUserResponse.StudentBean? = null
                    for (item in rankList) {
                        if (item.id == StudyTaskShared.currentStudyTaskChildId) {
                            existBean = item
                            break
                        }
                    }
                    if (existBean == null) {
                        StudyTaskShared.currentStudyTaskChildId = rankList[0].id
                    }
                }

                // Hides the loading view on failure even though requestChildren itself never shows
                // it.
                override fun over(success: Boolean) {
                    if (!success) mView.hideLoadView()
                }
            })
    }

    companion object {
        /**
         * mView is assigned here rather than in a constructor, so presenters are built through
         * newInstance before any method touches mView.
         */
        fun newInstance(v: FamilyManagerView): FamilyManagerPresenter {
            val presenter = FamilyManagerPresenter()
            presenter.mView = v
            return presenter
        }
    }

}
