/*
 * Shows a titled identity screen in which tapping either the report text or the jump text just
 * closes the activity.
 */
package com.xa.heard.ui.setting.activity

import android.os.Bundle
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R

import org.greenrobot.eventbus.EventBus

class IdentityActivity : AActivity() {



    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_identity)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(mContext.getString(R.string.account_security_title_bar_text))
        val tvReport = findViewById<TextView>(R.id.tv_report)
        // Using ?.run leaves the listener unset when findViewById finds no view with that id.
        tvReport?.run { setOnClickListener { finish() } }
        val tvJump = findViewById<TextView>(R.id.tv_jump)
        tvJump?.run { setOnClickListener { finish() } }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
