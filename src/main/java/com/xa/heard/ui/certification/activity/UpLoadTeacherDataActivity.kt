/*
 * Reuses the examine layout to show a fixed submit success state, hiding the retry, back and next
 * buttons, and moves on to ToExamineActivity when btn_seccess is tapped.
 */
package com.xa.heard.ui.certification.activity

import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R

import kotlinx.android.synthetic.main.teacher_to_examine_layout.*
import org.jetbrains.anko.startActivity

/**
 *Describe:展示上传老师数据结果的界面
 **/
class UpLoadTeacherDataActivity : AActivity(),View.OnClickListener {
    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_to_examine_layout)
        initTitleBar(mContext.getString(R.string.submit_result))
        tv_show.setText(R.string.submit_success)
        img_show.setImageResource(R.mipmap.success)
        btn_aginpush.visibility = View.GONE
        btn_back.visibility = View.GONE
        btn_next.visibility = View.GONE
        btn_seccess.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only btn_seccess has this listener; finishing after the start keeps this screen off the
        // back stack.
        if (v?.id == R.id.btn_seccess){
            startActivity<ToExamineActivity>()
            finish()
        }
    }

}
