/*
 * Shows a read-only confirmation of the first stored organization's name and administrator, and on
 * the upload button switches the session to the first organization returned by
 * LoginProxy.getPortrait. FamilyChoiceActivity is started right away, but this screen finishes
 * only when the getPortrait callback runs. That callback writes the org id, admin flag and
 * promoter flag into User, then clears Speaker topics, refreshes DeviceCache, changes the theme
 * and posts ChangeOrg, in that order.
 */
package com.xa.heard.activity

import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel

import kotlinx.android.synthetic.main.studentinfo_userdate.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class StudentInfoDataActivity : AActivity(),View.OnClickListener{
    override fun initView() {
        super.initView()
        setContentView(R.layout.studentinfo_userdate)
        confirmDateStyle()
        btn_upload.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_upload -> {
                startActivity<FamilyChoiceActivity>()
                LoginProxy.getPortrait({ t ->
                    val icon : Long = t.orgs[0]?.orgId ?: 0
                    User.editOrgId(icon)
                    User.editAdminFlag(t.orgs[0]?.adminFlag ?: 0)
                    User.editPromoter(t.orgs[0]?.isPromoter_flag ?: false)
                    Speaker.clearTopic()
                    DeviceCache.refresh { true }
                    OrgThemeViewModel.changeTheme()
                    EventBus.getDefault().post(ChangeOrg())
                    finish()
                })

            }
        }
    }

    /**
     * Reuses the student-info layout: two rows are relabelled, the third and fourth rows are
     * hidden, and both fields are disabled so they act as display-only text.
     */
    fun confirmDateStyle() {
        initTitleBar("确认信息")
        tv_oneline.text = "组织名称："
        tv_twoline.text = "组织管理员"
        line_four.visibility = View.GONE
        line_three.visibility = View.GONE
        tv_line_three.visibility = View.GONE
        tv_line_two.visibility = View.GONE

        edt_student_name.isEnabled = false
        edt_phone.isEnabled = false
        edt_student_name.setText("${User.getOrgs()[0].orgName}")
        edt_phone.setText("${User.getOrgs()[0].adminName}")
    }
}
