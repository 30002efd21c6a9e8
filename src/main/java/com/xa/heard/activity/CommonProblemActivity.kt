/*
 * Shows the common-problems page with a title bar whose left button goes back. The activity
 * registers with WeakActivityManager when it is set up and asks that manager to remove it when
 * destroyed.
 */
package com.xa.heard.activity

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import kotlinx.android.synthetic.main.activity_common_problem.*
import java.lang.ref.WeakReference

/**
 * 常见问题
 */
class CommonProblemActivity : AActivity() {

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_common_problem)
        title_bar.setLeftImage(R.drawable.btn_black_return)
        title_bar.setLeftClickBack(true)
        title_bar.setTitle(R.string.activity_common_problem_title)
        WeakActivityManager.getInstance().addActivity(WeakReference(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        WeakActivityManager.getInstance().killActivity(WeakReference(this))
    }
}
