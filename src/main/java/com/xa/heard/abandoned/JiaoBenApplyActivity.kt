/*
 * Sets up the school resource screen's layout and title, then wires the apply button's click
 * listener in whenClick.
 */
package com.xa.heard.abandoned

import android.widget.Button
import com.xa.heard.AActivity
import com.xa.heard.R

/**
 * 废弃的界面
 */
class JiaoBenApplyActivity : AActivity() {

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_jiao_ben_apply)
        initTitleBar("学校资源")
        whenClick()
    }

    private fun whenClick() {
        findViewById<Button>(R.id.bt_apply).setOnClickListener { v ->
        }
    }
}
