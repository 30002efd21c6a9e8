/*
 * Shows a teacher's students on two tabs: groups, and a flat student list. Each tab is a fragment
 * paged in a view pager. The teacher id and organisation id arrive as intent extras written by
 * toInstance. initView reads them and hands them to both fragments before adding the fragments to
 * mFragmentList, and initData later wraps that list in the pager adapter and links the pager to
 * the tab layout. Two LiveDataBus channels refresh GroupStudentCache and broadcast an
 * UpdateRequestStudentDateEvent. Clicks open the QR code, concern settings and student search
 * screens, and the search screen also receives the two ids.
 */
package com.xa.heard.ui.ts_relation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.android.material.tabs.TabLayout
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.UpdateRequestStudentDateEvent
import com.xa.heard.fragment.AppFragmentPagerAdapter
import com.xa.heard.model.cache.GroupStudentCache
import com.xa.heard.ui.listeningtask.fragment.StudentGroupListFragment
import com.xa.heard.ui.listeningtask.fragment.StudentListFragment
import com.xa.heard.utils.LiveDataBus

import kotlinx.android.synthetic.main.student_data_list.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class StudentDataListActivity : AActivity(), View.OnClickListener ,TabLayout.OnTabSelectedListener {

    /**
     * Tab titles in pager order: index 0 pairs with mStudentGroupFragment and index 1 with
     * mStudentFragment, matching the order in which initView adds them.
     */
    private val mMenuTabTitle = arrayOf(
            AApplication.getTxtString(R.string.tv_group),
            AApplication.getTxtString(R.string.student_list)

    )

    private lateinit var mTaskFragmentAdapter: AppFragmentPagerAdapter
    /**
     * Filled in initView and wrapped by the adapter in initData, so it must hold both fragments
     * before initData builds the adapter. Its order must match mMenuTabTitle.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val mStudentGroupFragment = StudentGroupListFragment()
    private val mStudentFragment = StudentListFragment()

    /**
     * Empty until initIntentData runs, and stays empty when the extra is absent. The fragments
     * receive whatever value is held when setTeacherIdAndOrgId is called.
     */
    private var mTeacherId = ""
    private var mTeacherOrgId = ""


    override fun initView() {
        super.initView()
        setContentView(R.layout.student_data_list)
        initTitleBar(mContext.getString(R.string.student_list))
        mTitleBar.setRightText(R.string.tv_setting)
        // Must run before the setTeacherIdAndOrgId calls below, otherwise both fragments would be
        // given the empty defaults.
        initIntentData()

        enhance_tab_layout.addOnTabSelectedListener(this)
        for (titleName in mMenuTabTitle) {
            enhance_tab_layout.addTab(titleName)
        }

        // Reload cached group/student data whenever the student list or groups change
        val updateGroup = LiveDataBus.get().with("update_student_list", Boolean::class.java)
        updateGroup.observe(this, Observer {
            GroupStudentCache.refreshGroupStudent()
            EventBus.getDefault().post(UpdateRequestStudentDateEvent(0))
        })



        // Any string posted on this channel triggers the same refresh, because the value is not
        // inspected here. StudentGroupManageActivity, by contrast, branches on it.
        val updateGroupList = LiveDataBus.get().with("update_group", String::class.java)
        updateGroupList.observe(this, Observer {
            Log.d("TEST_Group", "UPDATE_TYPE_REFRESH")
            GroupStudentCache.refreshGroupStudent()
            EventBus.getDefault().post(UpdateRequestStudentDateEvent(0))
        })


        mStudentGroupFragment.setTeacherIdAndOrgId(mTeacherId, mTeacherOrgId)
        mFragmentList.add(mStudentGroupFragment)
        mStudentFragment.setTeacherIdAndOrgId(mTeacherId, mTeacherOrgId)
        mFragmentList.add(mStudentFragment)

    }

    private fun initIntentData() {
        mTeacherId = intent?.getStringExtra(TEACHER_ID) ?: ""
        mTeacherOrgId = intent?.getStringExtra(TEACHER_ORG_ID) ?: ""
    }

    override fun initData(savedInstanceState: Bundle?) {
        edt_school.setOnClickListener(this)
        tv_start_question.setOnClickListener(this)
        mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)?.setOnClickListener(this)
        // Relies on initView having already put both fragments into mFragmentList.
        mTaskFragmentAdapter = AppFragmentPagerAdapter(supportFragmentManager, mFragmentList)
        vp_task.adapter = mTaskFragmentAdapter
        // Moves the selected tab when the user swipes the pager.
        vp_task.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(enhance_tab_layout.tabLayout))
        enhance_tab_layout.setupWithViewPager(vp_task)

    }


    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.tv_start_question -> startActivity<TeacherQRCodeActivity>()


            R.id.tv_title_bar_right -> {
                startActivity<TeacherConcernSetActivity>()
            }


            R.id.edt_school -> {
                // Passes on the same two ids this screen received from its intent.
                NSearchStudentDataActivity.toActivity(this, mTeacherId, mTeacherOrgId)


            }

        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    companion object {

        const val TEACHER_ID = "TEACHER_ID"
        const val TEACHER_ORG_ID = "TEACHER_ORG_ID"


        /**
         * Starts this screen with the two ids under the keys initIntentData reads. The ids are not
         * checked, so empty strings are passed through as given.
         */
        fun toInstance(context: Context, teacherId: String, teacherOrgId: String) {
            val intent = Intent(context, StudentDataListActivity::class.java)
            intent.putExtra(TEACHER_ID, teacherId)
            intent.putExtra(TEACHER_ORG_ID, teacherOrgId)
            context.startActivity(intent)
        }

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }


}
