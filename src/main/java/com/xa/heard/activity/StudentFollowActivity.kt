/*
 * Fills a list with ten generated TeacherData rows through StudentFollowAdapter.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentFollowAdapter
import com.xa.heard.model.bean.TeacherData

import java.util.ArrayList

import kotlinx.android.synthetic.main.student_follow_layout.*

class StudentFollowActivity : AActivity(), View.OnClickListener {
    lateinit var adapter: StudentFollowAdapter
    override fun initView() {
        super.initView()
        setContentView(R.layout.student_follow_layout)
        val data = ArrayList<TeacherData>()
        for (i in 1..10) {
            // The third argument alternates between two labels: even i gets "小学" and odd i gets
            // "幼儿园". The last argument is i itself.
            data.add(TeacherData("学校$i", "教师$i", if (i % 2 == 0) "小学" else "幼儿园", "班级$i", "学科$i", i))
        }
        adapter = StudentFollowAdapter(R.layout.student_follow_item, data)
        rv_school.layoutManager = LinearLayoutManager(this)
        rv_school.adapter = adapter
    }

    override fun onClick(v: View?) {
    }
}
