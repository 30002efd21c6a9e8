/*
 * Shows one student's details by copying five string extras from the launching intent into text
 * views.
 */
package com.xa.heard.activity

import com.xa.heard.AActivity
import com.xa.heard.R

import kotlinx.android.synthetic.main.student_data_layout.*

class StudentDataActivity:AActivity(){
    override fun initView() {
        super.initView()
        setContentView(R.layout.student_data_layout)
        initTitleBar("学生信息")
        // The launcher must supply extras, since the bundle is used without a null check.
        val bundle=intent.extras
        tv_name.text=bundle.getString("student_name")
        tv_phone.text=bundle.getString("student_phone")
        tv_grade.text=bundle.getString("student_grade")
        tv_class.text=bundle.getString("student_class")
        tv_group.text=bundle.getString("student_group")
    }
}
