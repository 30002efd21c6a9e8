/*
 * Shows a confirmation that the user has joined a family, with the family name from the intent.
 * Tapping the watch button fetches the user's portrait through LoginProxy. If the family is still
 * listed among the user's orgs, the saved user settings are switched to that family. Device, topic
 * and theme state are then reset, a ChangeOrg event is posted and FamilyManagerActivity opens. If
 * the family is no longer listed, a "removed" toast is shown and the screen closes instead.
 */
package com.xa.heard.activity

import android.content.Intent
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.setting.activity.FamilyManagerActivity
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel

import org.greenrobot.eventbus.EventBus

class AddFamilySuccessActivity : AActivity() {
    /**
     * Stays 0 when the intent carries no "familyId" extra, and 0 is then matched against org ids
     * like any other value.
     */
    internal var familyId: Long = 0
    internal var familyName: String = ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_add_family_success)
        initTitleBar(mContext.getString(R.string.result_confirmation))
        familyId = intent.getLongExtra("familyId", 0)
        familyName = intent.getStringExtra("familyName") ?: ""
        val tvAddSuccess: TextView = findViewById(R.id.tv_add_success)
        val string = mContext.getString(R.string.join_family_success_txt)
        // Every "*" in the template text is replaced with the family name; an empty name just
        // removes the placeholders.
        tvAddSuccess.text = string.replace("*", familyName)
        findViewById<TextView>(R.id.tv_watch_family).setOnClickListener {
            LoginProxy.getPortrait({
                try {
                    // The selected org id is written only after familyId is found among the orgs.
                    // first{} throws NoSuchElementException when the fetched portrait no longer
                    // lists familyId among its orgs; the catch below turns that into a "removed"
                    // toast and closes the screen.
                    val orgId = it.orgs.first { it.orgId == familyId }
                    User.editOrgId(familyId)
                    // The flag is the inverse of the org's free field: free "no" stores "yes", and
                    // any other value, including null, stores "no".
                    User.editTestUser(if (orgId.free == "no") "yes" else "no")
                    User.editIndustry("famliy")
                    User.editFamilyAdminInfo(orgId.adminId, orgId.adminName, orgId.adminVIP == 2)

                    // These resets run after every User.edit call, so they and any ChangeOrg
                    // subscriber see the new org id and admin info.
                    Speaker.clearTopic()
                    DeviceCache.refresh { true }
                    OrgThemeViewModel.changeTheme()
                    EventBus.getDefault().post(ChangeOrg())
                    val intent = Intent(this, FamilyManagerActivity::class.java)
                    startActivity(intent)
                    finish()
                } catch (e: NoSuchElementException) {
                    // 已不在该家庭中
                    val string = mContext.getString(R.string.your_removed)
                    // The same "*" replacement is used here, naming the family the user was
                    // removed from.
                    ToastUtil.show(string.replace("*", familyName))
                    finish()
                }
            })
        }
    }
}
