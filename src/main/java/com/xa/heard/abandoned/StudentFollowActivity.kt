/*
 * Shows the follow screen, with a vertical RecyclerView on rv_school backed by a
 * StudentFollowAdapter that starts with its own empty list. initView also builds ten TeacherData
 * entries in a loop.
 */
package com.xa.heard.abandoned

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentFollowAdapter
import com.xa.heard.model.bean.TeacherData
import kotlinx.android.synthetic.main.student_follow_layout.*

class StudentFollowActivity : AActivity(), View.OnClickListener {

    lateinit var adapter: StudentFollowAdapter

    override fun initView() {
        super.initView()
        setContentView(R.layout.student_follow_layout)

        val list = ArrayList<TeacherData>()
        // The range 1..10 is inclusive, giving ten entries; even i gets 小学 and odd i gets 幼儿园, so
        // i=2 is 小学 and i=3 is 幼儿园.
        for (i in 1.. 10){
            val teacherData = TeacherData("学校$i",
                "教师$i",
                if(i%2==0) "小学" else "幼儿园",
                "班级$i",
                "学科$i",
                i)
            list.add(teacherData)
        }
        adapter = StudentFollowAdapter(R.layout.student_follow_item,ArrayList())
        rv_school.layoutManager = LinearLayoutManager(this)
        rv_school.adapter = adapter
    }

    override fun onClick(v: View?) {

    }
}
