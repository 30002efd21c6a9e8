/*
 * Result screen titled for a submission, reusing the audit-result layout with the success icon.
 * Every button except btn_seccess is hidden, and tapping it opens ToExamineActivity.
 */
package com.xa.heard.activity

import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import kotlinx.android.synthetic.main.teacher_to_examine_layout.*
import org.jetbrains.anko.startActivity

class UpLoadTeacherDataActivity:AActivity(),View.OnClickListener{



    override fun initView() {
        super.initView()
        setContentView(R.layout.teacher_to_examine_layout)
        initTitleBar("提交结果")
        img_show.setImageResource(R.mipmap.success)
        //隐藏按钮
        btn_aginpush.visibility = View.GONE
        btn_back.visibility = View.GONE
        btn_next.visibility = View.GONE

        btn_seccess.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_seccess ->{
                // This screen is not finished, so pressing back on the audit screen returns here.
                startActivity<ToExamineActivity>()
            }
        }
    }
}
