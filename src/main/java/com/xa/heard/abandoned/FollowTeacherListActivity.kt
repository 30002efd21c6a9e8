/*
 * Shows ten generated teacher rows in a RecyclerView and opens StudentFollowActivity when the
 * title bar's right text is tapped.
 */
package com.xa.heard.abandoned

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TeacherDataAdapter
import com.xa.heard.model.bean.TeacherData

class FollowTeacherListActivity : AActivity() {
    override fun initView() {
        super.initView()
        setContentView(R.layout.student_group_layout)
        initTitleBar(mContext.getString(R.string.teacher_list))
        val arrayList: ArrayList<TeacherData> = ArrayList()
        // Builds sample rows from the index: even values of i get the first level label and odd
        // ones the second, so i=2 gives "学校2", "教师2" and the even label.
        for (i in 1..10) {
            val item = TeacherData("学校$i","教师$i",if (i % 2 == 0)"小学" else "幼儿园","班级"+i,"学科"+i,i)
            arrayList.add(item)
        }
        adapter = TeacherDataAdapter(R.layout.student_data_item, arrayList)

        findViewById<RecyclerView>(R.id.rv_student_group).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_student_group).adapter = adapter


        mTitleBar.setRightText(R.string.add_follow)
        // The safe call on the next line means nothing is attached if the title bar has no such
        // view.
        val rightIcon = mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)
        rightIcon?.setOnClickListener {
            startActivity(Intent(this, StudentFollowActivity::class.java))
        }
    }

    /**
     * Assigned in initView before the RecyclerView receives it.
     */
    lateinit var adapter : TeacherDataAdapter
}
