/*
 * Shows the school resources apply screen under a titled bar and attaches a click listener to the
 * apply button through whenClick.
 */
package com.xa.heard.activity

import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R

import kotlinx.android.synthetic.main.activity_jiao_ben_apply.*

class JiaoBenApplyActivity : AActivity() {
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_jiao_ben_apply)
        initTitleBar("学校资源")
        whenClick()
    }

    private fun whenClick(){
        bt_apply.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {

            }
        })
    }
}
