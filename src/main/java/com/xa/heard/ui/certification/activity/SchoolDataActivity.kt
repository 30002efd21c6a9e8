/*
 * Lets the user search schools through the presenter and lists the matches. The adapter's
 * isdown_data is read when the screen is destroyed and published on LiveDataBus under
 * "school_name". A selected school is sent as "org_name;org_id;temp_name", and no selection as
 * "no_follow". An empty result shows a custom toast and leaves the current list in place.
 */
package com.xa.heard.ui.certification.activity

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.SchoolDataAdapter
import com.xa.heard.ui.certification.presenter.SchoolDataPresenter
import com.xa.heard.ui.certification.view.SchoolDataView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.response.AllSchoolResponse

import kotlinx.android.synthetic.main.school_choice_list.*

class SchoolDataActivity : AActivity(), SchoolDataView, View.OnClickListener {
    lateinit var schoolDataPresenter: SchoolDataPresenter
    var adapter: SchoolDataAdapter? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.school_choice_list)
        schoolDataPresenter = SchoolDataPresenter.newInstance(this)

        schoolDataPresenter.setmContext(this)
        tv_sreach.setOnClickListener(this)
        fl_back.setOnClickListener(this)

    }


    override fun onDestroy() {
        super.onDestroy()
        // This runs on every exit, whether by back button or finish, so the listener always
        // receives one value.
        if (adapter?.isdown_data != null) {

            LiveDataBus.get()
                    .with("school_name")
                    .setValue(adapter!!.isdown_data.org_name + ";" + adapter!!.isdown_data.org_id + ";" + adapter!!.isdown_data.temp_name)
        } else {
            LiveDataBus.get()
                    .with("school_name")
                    .setValue("no_follow")
        }
    }

    override fun showStudentList(list: MutableList<AllSchoolResponse.DataBean>?) {


        // Only an empty list triggers the toast; a null list still goes to a new adapter.
        if (list != null && list.size == 0) {
            myToast()
            return
        }
        // Each non-empty result replaces the adapter, dropping any selection the previous one
        // held.
        adapter = SchoolDataAdapter(
                R.layout.school_data_item,
                list,
                this
        )
        rv_school.layoutManager = LinearLayoutManager(this)
        rv_school.adapter = adapter
    }


    private fun myToast() {
        val inflate = LayoutInflater.from(this).inflate(R.layout.choice_school_toast_layout, null)
        val toast = Toast(this)
        // Bottom of the screen, raised by 20 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 20) //底部显示
        toast.duration = Toast.LENGTH_SHORT
        toast.view = inflate
        toast.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_sreach -> {
                // The search text is passed untrimmed.
                schoolDataPresenter.searchSchoolData(edt_school.text.toString())
            }
            R.id.fl_back -> {
                finish()
            }
        }
    }
}
