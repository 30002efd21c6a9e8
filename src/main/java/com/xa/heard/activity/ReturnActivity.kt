/*
 * Screen that only shows the activity_return layout.
 */
package com.xa.heard.activity

import com.xa.heard.AActivity
import com.xa.heard.R

class ReturnActivity : AActivity() {
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_return)
    }
}
