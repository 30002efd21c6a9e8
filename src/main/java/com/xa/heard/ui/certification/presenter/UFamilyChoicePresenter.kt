/*
 * Configures a guide screen and sets up a family organization for the current user.
 * showModeFunction sets one view's widgets for a numbered mode. For modes 0 to 3 it either asks
 * the server to create a family, when the cached User has no orgs, or tells the view at once that
 * it is in create mode. createFamily chains the create request with a portrait reload, rewrites
 * the cached User org fields and posts a ChangeOrg event. Camera permission and followed-teacher
 * checks report back through callbacks on the attached UFamilyChoiceView.
 */
package com.xa.heard.ui.certification.presenter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.certification.view.UFamilyChoiceView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CreateFamilyResponse
import com.xa.heard.utils.rxjava.response.FindTeacherListResponse
import com.xa.heard.utils.shared.User
import org.greenrobot.eventbus.EventBus

class UFamilyChoicePresenter : APresenter<UFamilyChoiceView>() {

    companion object {
        /**
         * The factory assigns mView before returning, so the presenter can be used right away;
         * several methods dereference mView with !! and would throw if it were still null.
         */
        fun newInstance(v: UFamilyChoiceView): UFamilyChoicePresenter {
            val p = UFamilyChoicePresenter()
            p.mView = v
            return p
        }

    }

    /**
     * Only a granted permission reaches the view through cameraIsAuthorized; the failure callback
     * is empty, so a denial sends nothing back.
     */
    fun checkOpenCameraPermission() {
        PermissionHelper.launchCamera(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                mView?.cameraIsAuthorized()
            }

            override fun onRequestPermissionFailure() {
            }
        })
    }

    /**
     * Mode 4 hides btnCreate and never calls createFamily or isCreateType. Any mode other than 0
     * to 4 changes only the shared header widgets set above the when.
     */
    fun showModeFunction(mode: Int, v: View?) {
        if (v == null) return
        v.findViewById<TextView>(R.id.tvTitle).setText(R.string.content_guide)
        v.findViewById<ImageView>(R.id.imgLeft).visibility = View.GONE
        v.findViewById<TextView>(R.id.imgGrab).visibility = View.GONE
        v.findViewById<TextView>(R.id.imgClose).visibility = View.VISIBLE

        when (mode) {
            0 -> {
                v.findViewById<TextView>(R.id.imgClose).setText(R.string.by_scanning_tips)

                v.findViewById<LinearLayout>(R.id.viewSchool).visibility = View.GONE
                v.findViewById<Button>(R.id.btnCreate).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.viewOwn).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.btnFamily).visibility = View.VISIBLE

                v.findViewById<View>(R.id.vLine).visibility = View.VISIBLE
                // With an empty cached org list, isCreateType comes later and asynchronously from
                // createFamily's callbacks, not from this branch.
                if (User.getOrgs().isEmpty()) {
                    createFamily()
                } else {
                    mView!!.isCreateType(true)
                }
            }
            2 -> {
                v.findViewById<TextView>(R.id.imgClose).setText(R.string.by_code_tips)

                v.findViewById<LinearLayout>(R.id.btnFamily).visibility = View.GONE
                v.findViewById<LinearLayout>(R.id.viewOwn).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.viewSchool).visibility = View.VISIBLE
                v.findViewById<View>(R.id.vLine).visibility = View.VISIBLE

                v.findViewById<Button>(R.id.btnCreate).visibility = View.VISIBLE
                if (User.getOrgs().isEmpty()) {
                    createFamily()
                } else {
                    mView!!.isCreateType(true)
                }
            }
            1 -> {
                v.findViewById<TextView>(R.id.imgClose).setText(R.string.by_add_device_tips)

                v.findViewById<LinearLayout>(R.id.viewOwn).visibility = View.GONE
                v.findViewById<Button>(R.id.btnCreate).visibility = View.VISIBLE

                v.findViewById<LinearLayout>(R.id.btnFamily).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.viewSchool).visibility = View.VISIBLE
                v.findViewById<View>(R.id.vLine).visibility = View.VISIBLE
                if (User.getOrgs().isEmpty()) {
                    createFamily()
                } else {
                    mView!!.isCreateType(true)
                }
            }
            3 -> {
                v.findViewById<TextView>(R.id.imgClose).setText(R.string.by_follow_teachers_tips)

                v.findViewById<View>(R.id.vLine).visibility = View.GONE
                v.findViewById<LinearLayout>(R.id.viewSchool).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.viewOwn).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.btnFamily).visibility = View.VISIBLE
                v.findViewById<Button>(R.id.btnCreate).visibility = View.VISIBLE
                if (User.getOrgs().isEmpty()) {
                    createFamily()
                } else {
                    mView!!.isCreateType(true)
                }
            }
            4 -> {
                v.findViewById<TextView>(R.id.imgClose).setText(R.string.tv_guide_tips)

                v.findViewById<LinearLayout>(R.id.viewSchool).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.viewOwn).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.btnFamily).visibility = View.VISIBLE
                v.findViewById<View>(R.id.vLine).visibility = View.VISIBLE
                v.findViewById<Button>(R.id.btnCreate).visibility = View.GONE
            }
        }

    }

    private fun createFamily() {
        // get runs on a successful response and over(false) covers the failure path.
        Request.request(HttpUtil.user().createFamily(), "创建家庭", object : Result<CreateFamilyResponse>() {
            override fun get(response: CreateFamilyResponse?) {
                LoginProxy.getPortrait({
                    // The branch needs at least one org that is not a lone placeholder with orgId
                    // -1. For example, orgs [orgId 5] enters it, while orgs [orgId -1] or an empty
                    // list falls to the else.
                    if (it.orgs.size > 0 && !(it.orgs.size == 1 && it.orgs[0].orgId == -1L)) {
                        val orgId = response?.data?.id ?: 0L
                        // Later edits replace these values, so the stored org id and industry end
                        // up as orgs[0]'s. The test-user flag is read from User.currentOrg() right
                        // after this edit and stored as "yes" only when its free field is "no".
                        User.editOrgId(orgId)
                        User.editTestUser(if ("no" == User.currentOrg().free) "yes" else "no")
                        User.editIndustry("famliy")
                        User.editAdminFlag(it.orgs[0].adminFlag)
                        User.editPromoter(it.orgs[0].isPromoter_flag)
                        User.editOrgId(it.orgs[0].orgId!!)
                        User.editIndustry(it.orgs[0].industry)
                        // Self-authorization is stored as false when orgs[0] is the -1 placeholder
                        // or its addAuthSelf is "no", and true otherwise.
                        User.editAuthSelf(
                            if (it.orgs[0].orgId!! == -1L || "no" == it.orgs[0].addAuthSelf) {
                                false
                            } else {
                                true
                            }
                        )

                        // Once the org has switched, speaker topics are cleared, the device cache
                        // is refreshed and ChangeOrg is broadcast so that subscribers reload for
                        // the new org. Only then is the view put into create mode.
                        Speaker.clearTopic()
                        DeviceCache.refresh({})
                        EventBus.getDefault().post(ChangeOrg())
                        mView!!.isCreateType(true)
                    } else {
                        // Create mode is reported as false when the cached User has no orgs or the
                        // portrait holds only the -1 placeholder.
                        mView!!.isCreateType(!(User.getOrgs().size == 0 || (it.orgs.size == 1 && it.orgs[0].orgId == -1L)))
                    }
                })
            }

            override fun over(success: Boolean) {
                if (!success) {
                    // On failure, create mode depends only on the cached orgs: true when there is
                    // at least one, false when there are none.
                    mView!!.isCreateType(!(User.getOrgs().size == 0))
                }
            }

        })
    }

    /**
     * The loading view shown here is hidden on both outcomes. On success it reports true only when
     * data is non-null and non-empty; on failure it reports false.
     */
    fun checkUserHasCollectionTeacher(){
        mView.showLoadView()
        Request.request(HttpUtil.user().teacherList, "获取关注教师列表", object : Result<FindTeacherListResponse>() {

            override fun get(t: FindTeacherListResponse?) {
                mView.hideLoadView()
                mView.resultUserHasCollectionTeacher(t != null && t.data != null && t.data!!.isNotEmpty())
            }

            // Only failure is handled here, because get already hid the loading view and reported
            // the result on success.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.resultUserHasCollectionTeacher(false)
                }
            }
        })
    }

}
