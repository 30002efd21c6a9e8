/*
 * Shows the user's first organisation name and admin name in read-only fields. Tapping upload
 * opens FamilyChoiceActivity and then requests the portrait through LoginProxy. When that callback
 * delivers an org list, the first org's id, admin flag and promoter flag are written to User. The
 * topic is then cleared, the device cache refreshed and the theme changed. Only after those steps
 * is ChangeOrg posted and this screen finished.
 */
package com.xa.heard.ui.certification.activity

import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.FamilyChoiceActivity
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import kotlinx.android.synthetic.main.studentinfo_userdate.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class StudentConfirmDataActivity : AActivity(), View.OnClickListener {

    override fun initView() {
        super.initView()
        setContentView(R.layout.studentinfo_userdate)
        confirmDateStyle()
        btn_upload.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_upload -> {
                // The next screen is started before the portrait request, and this activity
                // finishes only if the callback delivers a non-null org list.
                startActivity<FamilyChoiceActivity>()

                LoginProxy.getPortrait({
                    it.orgs?.let { orgs ->
                        val bean = orgs[0]
                        // Null values fall back to defaults: with bean null, the org id is 0, the
                        // admin flag 0 and the promoter flag false.
                        User.editOrgId(bean?.orgId ?: 0)
                        User.editAdminFlag(bean?.adminFlag ?: 0)
                        User.editPromoter(bean?.isPromoter_flag ?: false)
                        Speaker.clearTopic()
                        DeviceCache.refresh { true }
                        OrgThemeViewModel.changeTheme()

                        // Posted only after User, the topic, the device cache and the theme have
                        // all been updated.
                        EventBus.getDefault().post(ChangeOrg())

                        finish()
                    }
                })
            }
        }
    }

    /*
    * 确认信息
    * */
    private fun confirmDateStyle() {
        initTitleBar(mContext.getString(R.string.confirm_message))

        tv_oneline.setText(R.string.org_name_symbol)
        tv_twoline.setText(R.string.org_admin_symbol)

        // These rows and labels are hidden because this confirmation reuses the shared
        // studentinfo_userdate layout.
        line_four.visibility = View.GONE
        line_three.visibility = View.GONE
        tv_line_three.visibility = View.GONE
        tv_line_two.visibility = View.GONE

        // Both fields are made display-only before they are filled.
        edt_student_name.isEnabled = false
        edt_phone.isEnabled = false
        // The "" + concatenation turns a null orgName or adminName into the literal text "null".
        edt_student_name.setText("" + User.getOrgs()[0].orgName)
        edt_phone.setText("" + User.getOrgs()[0].adminName)

    }

}
