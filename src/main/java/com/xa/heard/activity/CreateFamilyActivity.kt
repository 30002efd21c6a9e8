/*
 * Shows a web page from User.host() next to a button that creates a family organisation. On the
 * server's response, the user portrait is reloaded. Only if the new organisation id appears among
 * the user's orgs does the app switch to it: it updates the stored org, test-user flag and
 * industry, clears the Speaker topic, refreshes devices and theme, posts ChangeOrg, and opens
 * FamilyManagerActivity. If the id is not found, nothing further happens.
 */
package com.xa.heard.activity

import android.content.Intent
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.setting.activity.FamilyManagerActivity
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CreateFamilyResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import kotlinx.android.synthetic.main.activity_create_family.*
import org.greenrobot.eventbus.EventBus

/**
 * 创建一个家庭
 */
class CreateFamilyActivity: AActivity(){
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_create_family)
        initTitleBar(mContext.getString(R.string.create_family_org))
        bt_crate. setOnClickListener{
            createFamily()
        }
        webView.loadUrl("${User.host()}h5/v1/family/create")
    }

    private fun createFamily(){
            Request.request(
                HttpUtil.user().createFamily(),
                "创建家庭",object :Result<CreateFamilyResponse>(){
                    override fun get(response: CreateFamilyResponse?) {
                        LoginProxy.getPortrait({
                            it ->
                            var key = 0
                            it.orgs?.forEach {
                                if(it.orgId == (response?.data?.id ?: 0L)){
                                    key++
                                }
                            }
                            if(key > 0){
                                // The org id must be stored before currentOrg() reads it on the
                                // next line.
                                User.editOrgId(response?.data?.id?:0L)
                                val bean= User.currentOrg()
                                // An org with free "no" marks the user as a test user ("yes"). Any
                                // other value, or no current org, gives "no".
                                User.editTestUser(if((bean?.free ?: "") == "no") "yes" else "no")
                                User.editIndustry("famliy")
                                Speaker.clearTopic()
                                DeviceCache.refresh {
                                    true
                                }
                                OrgThemeViewModel.changeTheme()
                                EventBus.getDefault().post(ChangeOrg())
                                startActivity(Intent(this@CreateFamilyActivity,FamilyManagerActivity::class.java))
                                finish()
                            }
                        })
                    }
                    override fun over(success: Boolean) {
                    }
            }
            )
    }
}
