/*
 * Shows the account-cancellation screen. The help button opens DeleteAdminActivity, and a checkbox
 * controls whether that button is enabled and how it looks. callPhone can open the dialer with a
 * number filled in.
 */
package com.xa.heard.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.setting.deleteadmin.DeleteAdminActivity


class LoginOutActivity : AActivity(),View.OnClickListener {

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_login_out)
        initTitleBar(mContext.getString(R.string.cancel_account))
        // The CheckBox has already toggled its checked state when onClick runs, so checkIsLookDown
        // reads the new value.
        findViewById<CheckBox>(R.id.is_look).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_call_help).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.is_look ->{
                checkIsLookDown()
            }
            R.id.tv_call_help ->{
                startActivity(Intent(this,DeleteAdminActivity::class.java))
            }
        }
    }

    private fun checkIsLookDown(){
        // When checked, the button gets the second background, white text and is enabled. When
        // unchecked, it gets the first background, grey text (102, 102, 102) and is disabled, so a
        // disabled button does not react to clicks.
        if(findViewById<CheckBox>(R.id.is_look).isChecked){
            findViewById<TextView>(R.id.tv_call_help).setBackgroundResource(R.drawable.login_out_btn2)
            findViewById<TextView>(R.id.tv_call_help).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tv_call_help).isEnabled = true
        }else{
            findViewById<TextView>(R.id.tv_call_help).setBackgroundResource(R.drawable.login_out_btn1)
            findViewById<TextView>(R.id.tv_call_help).setTextColor(Color.rgb(102, 102, 102))
            findViewById<TextView>(R.id.tv_call_help).isEnabled = false
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the "tel:" number filled in but does not place the call.
     */
    private fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
    }
}
