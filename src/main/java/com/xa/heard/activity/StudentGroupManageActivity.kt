/*
 * Shows the students of one group. The title comes from the "group_name" extra, and the row count
 * from "group_count". The edit button forwards the group's id, name and count to
 * NewStudentGroupActivity.
 */
package com.xa.heard.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentGroupDataAdapter
import com.xa.heard.model.bean.StudentData

import java.util.ArrayList

import kotlinx.android.synthetic.main.student_group_layout.*

class StudentGroupManageActivity : AActivity() {
    lateinit var adapter: StudentGroupDataAdapter

    override fun initView() {
        super.initView()
        setContentView(R.layout.student_group_layout)
        // Extras are read without a null check, so the launcher must supply a bundle.
        val bundle = intent.extras
        initTitleBar(bundle.getString("group_name"))
        // getInt returns 0 when the key is absent, making 1..0 an empty range, so no rows are
        // built.
        val max = bundle.getInt("group_count")
        mTitleBar.setRightText("编辑")
        val right = mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)
        right?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The captured bundle is read at click time; it forwards the same id and name,
                // plus max under "group_count".
                startActivity(Intent(this@StudentGroupManageActivity, NewStudentGroupActivity::class.java).putExtra("group_id", bundle.getInt("group_id")).putExtra("group_name", bundle.getString("group_name")).putExtra("group_count", max))
            }
        })
        val mData = ArrayList<StudentData>()
        for (i in 1..max) {
            // One row per counted member, e.g. max = 2 yields "学生1" and "学生2".
            mData.add(StudentData("", "学生$i", "1111111111$i", "年级$i", "年级${i}班", "分组${i}"))
        }
        adapter = StudentGroupDataAdapter(R.layout.student_group_data_item, mData)
        rv_student_group.layoutManager = LinearLayoutManager(this)
        rv_student_group.adapter = adapter
    }
}
