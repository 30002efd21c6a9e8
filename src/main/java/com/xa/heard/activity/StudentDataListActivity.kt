/*
 * Lists ten generated students and toggles the search field's icon while the user types. The title
 * bar's right button opens the group screen.
 */
package com.xa.heard.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentDataAdapter
import com.xa.heard.model.bean.StudentData

import java.util.ArrayList

import kotlinx.android.synthetic.main.student_data_list.*

class StudentDataListActivity:AActivity(){
    lateinit var adapter: StudentDataAdapter
    override fun initView() {
        super.initView()
        setContentView(R.layout.student_data_list)
        initTitleBar("学生列表")
        // Rows are built in place, e.g. i = 3 gives name "学生3" and phone "11111111113".
        val mData= ArrayList<StudentData>()
        for(i in 1..10){
            mData.add(StudentData("","学生$i","1111111111$i","年级$i","年级${i}班","分组${i}"))
        }
        adapter=StudentDataAdapter(R.layout.student_data_item,mData)
        rv_studnet.layoutManager=LinearLayoutManager(this)
        rv_studnet.adapter=adapter
        // onTextChanged clears the left search icon on every edit. afterTextChanged runs later and
        // restores the icon only when the field is empty. Deleting the last character therefore
        // clears the icon and then brings it back.
        edt_school.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if(TextUtils.isEmpty(edt_school.getText())){
                    edt_school.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_nav_btn_search, 0, 0, 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                TextUtils.isEmpty(edt_school.getText())
                edt_school.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

        })
        mTitleBar.setRightText("分组管理")
        // The right view is found by id inside the title bar; if it is missing, the safe call
        // skips attaching the listener.
        val right=mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)
        right?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens StudentGroupActivity, the group list screen.
                startActivity(Intent(this@StudentDataListActivity,StudentGroupActivity::class.java))
            }
        })
    }
}
