/*
 * Shows a fixed success message under a titled bar, with one button. initView sets the layout and
 * texts and makes this activity the button's listener. onClick closes the screen for that button
 * and ignores any other view. initData adds nothing to the base class.
 */
package com.xa.heard.ui.listeningtask.activity.student

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R

class StudyTaskSuccessActivity : AActivity(), View.OnClickListener {
    override fun initView() {
        super.initView()
        setContentView(R.layout.studytask_success_layout)
        initTitleBar(mContext.getString(R.string.finish_study_task))
        findViewById<TextView>(R.id.tv_show).text = getString(R.string.task_study_success)
        findViewById<Button>(R.id.btn_success).setOnClickListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_success -> {
                finish()
            }
        }
    }

}
