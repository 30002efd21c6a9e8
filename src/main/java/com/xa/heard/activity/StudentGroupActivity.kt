/*
 * Shows ten generated student groups and adds a title-bar button that opens
 * NewStudentGroupActivity.
 */
package com.xa.heard.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentGroupAdapter2
import com.xa.heard.model.bean.StudentGroupData

import java.util.ArrayList

import kotlinx.android.synthetic.main.student_group_layout.*

class StudentGroupActivity : AActivity() {
    lateinit var adapter: StudentGroupAdapter2
    override fun initView() {
        super.initView()
        setContentView(R.layout.student_group_layout)
        initTitleBar("分组管理")
        mTitleBar.setRightText("创建分组")
        val right = mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)
        right?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // StudentGroupManageActivity's edit button forwards the current group's id, name
                // and count. This button instead sends id 0, a fixed name and a count of 0.
                startActivity(Intent(this@StudentGroupActivity, NewStudentGroupActivity::class.java).putExtra("group_id",0).putExtra("group_name","xxxxxxxxxx").putExtra("grout_count",0))
            }
        })
        val list = ArrayList<StudentGroupData>()
        for (i in 1..10) {
            // The first and third constructor arguments are both i, so group 4 gets 4 in both.
            list.add(StudentGroupData(i, "学生分组$i", i))
        }
        adapter = StudentGroupAdapter2(R.layout.student_group_item, list)
        rv_student_group.layoutManager = LinearLayoutManager(this)
        rv_student_group.adapter = adapter
    }
}
