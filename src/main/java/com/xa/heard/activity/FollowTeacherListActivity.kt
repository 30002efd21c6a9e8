/*
 * Shows a teacher list in a RecyclerView filled with ten locally generated TeacherData entries,
 * with no network request. The title bar's right text, "添加关注", opens StudentFollowActivity.
 */
package com.xa.heard.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TeacherDataAdapter
import com.xa.heard.model.bean.TeacherData

import kotlinx.android.synthetic.main.student_group_layout.*

class FollowTeacherListActivity : AActivity() {

    lateinit var adapter: TeacherDataAdapter
    override fun initView() {
        super.initView()
        setContentView(R.layout.student_group_layout)
        initTitleBar("教师列表")

        var dataList = mutableListOf<TeacherData>()

        // The range 1..10 is inclusive; even numbers get "小学" and odd numbers get "幼儿园", so number
        // 3 yields "学校3", "教师3", "幼儿园", "班级3", "学科3", 3.
        for(number in 1.. 10){
            dataList.add(
                    TeacherData("学校"+number,"教师"+number,
                            if(number%2 == 0) "小学" else "幼儿园","班级"+number,
                            "学科"+number, number)
            )

        }
        adapter = TeacherDataAdapter(R.layout.student_data_item, dataList)
        rv_student_group.layoutManager = LinearLayoutManager(this)
        rv_student_group.adapter = adapter

        mTitleBar.setRightText("添加关注")
        // The right text is set before the view lookup; the safe call means no listener is
        // attached when the view is absent.
        val tvMessage = mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)
        tvMessage?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@FollowTeacherListActivity,StudentFollowActivity::class.java))
            }

        })
    }
}
