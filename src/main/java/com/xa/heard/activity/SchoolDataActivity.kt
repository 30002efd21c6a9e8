/*
 * Lets the user search for a school and reports the chosen one when the screen closes. A search
 * click passes the edit-text query to the presenter, which answers through showStudentList. An
 * empty result shows a custom toast, while any other result installs a new SchoolDataAdapter.
 * onDestroy then posts the adapter's isdown_data item on the LiveDataBus "school_name" channel, or
 * "no_follow".
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.SchoolDataAdapter
import com.xa.heard.presenter.SchoolDataPresenter
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.response.AllSchoolResponse
import com.xa.heard.view.SchoolDataView

import kotlinx.android.synthetic.main.school_choice_list.*

class SchoolDataActivity : AActivity(), SchoolDataView, View.OnClickListener {
    // Set in initView before any click listener is registered, so onClick never sees it
    // uninitialised.
    lateinit var schoolDataPresenter:SchoolDataPresenter
    // Replaced on every non-empty result, so onDestroy reads the item from the latest list shown.
    var adapter: SchoolDataAdapter?=null
    override fun initView() {
        super.initView()
        setContentView(R.layout.school_choice_list)
        // The presenter gets this activity as its SchoolDataView, which routes results back to
        // showStudentList.
        schoolDataPresenter= SchoolDataPresenter.newInstance(this)
        schoolDataPresenter.setmContext(this)
        val tv_search=findViewById<FrameLayout>(R.id.tv_sreach)
        tv_search.setOnClickListener(this)
        fl_back.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call yields null both when no adapter exists yet and when its isdown_data is
        // null, so both cases post "no_follow".
        if(null!=adapter?.isdown_data) {
            // Fields are joined with ';', e.g. org_name "A", org_id 12, temp_name "B" gives
            // "A;12;B".
            LiveDataBus.get().with("school_name").setValue(adapter!!.isdown_data.org_name+";"+adapter!!.isdown_data.org_id+";"+adapter!!.isdown_data.temp_name)
        }else{
            LiveDataBus.get().with("school_name").setValue("no_follow")
        }
    }



    override fun showStudentList(studentList: MutableList<AllSchoolResponse.DataBean>?) {
        // Only an empty non-null list shows the toast; a null list falls to the else branch and
        // builds an adapter from null.
        if(null!=studentList&&studentList.size==0){
            myToast()
        }else {
            adapter = SchoolDataAdapter(R.layout.school_data_item, studentList, this)
            rv_school.layoutManager = LinearLayoutManager(this)
            rv_school.adapter = adapter
        }
    }
    fun myToast(){
        val toast:Toast?
        val view = LayoutInflater.from(this).inflate(R.layout.choice_school_toast_layout,null)
        toast=Toast(this)
        // Anchored to the bottom edge with a 20-pixel vertical offset.
        toast.setGravity(Gravity.BOTTOM,0,20)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setView(view)
        toast.show()
    }

    override fun onClick(v: View?) {
        // Both views share this listener, so the branch is picked by view id.
        when(v?.id){
            R.id.tv_sreach->{
                schoolDataPresenter.searchSchoolData(edt_school.text.toString())
            }
            R.id.fl_back->{
                finish()
            }
        }
    }


}
