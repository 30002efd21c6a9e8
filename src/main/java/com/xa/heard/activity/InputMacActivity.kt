/*
 * Lets the user type a MAC address by hand instead of scanning. The right-hand title action reads
 * the field and shows a tip dialog, and initIntent builds the launch intent.
 */
package com.xa.heard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText

import com.xa.heard.AActivity
import com.xa.heard.R

class InputMacActivity : AActivity() {

    private var mac = ""

    override fun initView() {
        setContentView(R.layout.activity_input_mac)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initDefaultTitleBar(mContext.getString(R.string.scan_code_add))
        mTitleBar.setRightText(R.string.sure)
        mTitleBar.setLeftClickBack(true)
        // The typed text is kept in mac; an empty entry shows the "not null" tip, and any other
        // entry shows the back tip.
        mTitleBar.onClick({
            mac = findViewById<EditText>(R.id.et_input).text.toString()
            if (mac == ""){
                showTipDialog(mContext.getString(R.string.mac_address_not_null_tips))
            }else{
                showTipDialog(mContext.getString(R.string.back))
            }
        })
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    companion object{
        @JvmStatic
        fun initIntent(context: Context):Intent{
            return Intent(context,InputMacActivity::class.java)
        }
    }

}
