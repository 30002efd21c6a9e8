/*
 * Shows a web page about opening family resources, plus a button whose action depends on the
 * user's VIP state. VIP users send an open request to the server, and other users are sent to
 * VipActivity. After a successful request the portrait is refreshed through LoginProxy. The user
 * is then routed to FamilyResActivity or USchoolResActivity, depending on User.isFamily(), and
 * this screen finishes.
 */
package com.xa.heard.activity

import android.content.Intent
import android.widget.Button
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.manager.LoginProxy
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.school.activity.USchoolResActivity
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User

class OpenResPermissionActivity : AActivity() {

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_open_res_permission)
        initTitleBar(mContext.getString(R.string.open_family_res))
        findViewById<BridgeWebView>(R.id.webView).loadUrl(User.host() + "h5/v1/family/res/open")
    }

    override fun onResume() {
        super.onResume()
        // The label is recomputed on every resume, so coming back from VipActivity shows the
        // current VIP state; the click handler also reads User.vip() again at click time.
        findViewById<Button>(R.id.bt_open).text = if (User.vip()){
            mContext.getString(R.string.open_family_res)
        }else{
            mContext.getString(R.string.open_vip)
        }
        findViewById<Button>(R.id.bt_open).setOnClickListener {
            if (User.vip()){
                openPermission()
            }else{
                startActivity(Intent(this, VipActivity::class.java))
            }
        }
    }

    private fun openPermission(){
        // A uid of 0 counts as no signed-in user, and the button then does nothing.
        if (User.uid() != 0L){
            Request.request(HttpUtil.user().openResPermission(User.uid()), "开通家庭资源", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    ToastUtil.show(R.string.open_family_res_success)
                    // Navigation waits for the portrait callback, so the next screen sees
                    // refreshed user state, and finish() runs only inside that callback.
                    LoginProxy.getPortrait({
                        if (User.isFamily()){
                            startActivity(Intent(mContext, FamilyResActivity::class.java))
                        }else{
                            startActivity(Intent(mContext, USchoolResActivity::class.java))
                        }
                        finish()
                    })
                }

                override fun over(success: Boolean) {
                }
            })

        }
    }
}
