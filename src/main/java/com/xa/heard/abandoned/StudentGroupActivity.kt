/*
 * Runs the base class setup and then inflates student_group_layout, loading no data.
 */
package com.xa.heard.abandoned

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentGroupAdapter2

class StudentGroupActivity : AActivity() {

    lateinit var adapter : StudentGroupAdapter2

    override fun initView() {
        super.initView()
        setContentView(R.layout.student_group_layout)
    }
}
