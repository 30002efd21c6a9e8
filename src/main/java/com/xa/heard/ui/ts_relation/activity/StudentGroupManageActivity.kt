/*
 * Lists the students of one group and opens that group's edit screen from the title bar.
 * initIntent reads the group id, name and teacher ids from the intent. The first onResume asks
 * StudentGroupManagePresenter for the group's students, and its callbacks inJoinGroupStudents or
 * requestError either fill the list or show the error view, whose retry repeats the request. The
 * title follows UpdateStuGroupNameEvent on EventBus, and the update_group LiveDataBus channel
 * either reloads the list or closes the screen.
 */
package com.xa.heard.ui.ts_relation.activity

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.GroupStudentAdapter
import com.xa.heard.eventbus.UpdateStuGroupNameEvent
import com.xa.heard.ui.ts_relation.presenter.StudentGroupManagePresenter
import com.xa.heard.ui.ts_relation.view.StudentGroupManageView
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_student_group_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class StudentGroupManageActivity : AActivity(), View.OnClickListener, StudentGroupManageView, EmptyLayout.EmptyRetry {
    /**
     * Clears and refills mList, the list mAdapter was built on, then notifies the adapter. The
     * contents are replaced whole on each call, so entries do not pile up across reloads.
     */
    override fun inJoinGroupStudents(list: MutableList<QueryStudentDatasResponse.Student>) {


        // On an empty result, mList and the adapter are cleared and the no-data
        // view is shown.
        if (list.isEmpty()) {
            mList.clear()
            mAdapter.notifyDataSetChanged()
            emptyLayout.showNoData(mContext.getString(R.string.questionnaire_setting_list_null))
            return
        }
        emptyLayout.show()
        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()

    }

    override fun unJoinGroupStudents(list: MutableList<QueryStudentDatasResponse.Student>) {

    }

    override fun requestError(errMsg: String) {
        emptyLayout.showNoNet(errMsg, this@StudentGroupManageActivity)
    }

    /**
     * Called by emptyLayout after requestError named this activity as the retry target. It
     * reissues the query for the same nGroupId.
     */
    override fun retry() {
        mPresenter.getStudentData(nGroupId)
    }

    lateinit var mAdapter: GroupStudentAdapter

    var mList: ArrayList<QueryStudentDatasResponse.Student> = ArrayList()

    private lateinit var mPresenter: StudentGroupManagePresenter

    /**
     * Limits the automatic load in onResume to the first resume. Later loads come only from retry
     * or the update_list message.
     */
    private var isFirstStart = true

    private var mGroupCount = 0

    private var mTeacherId = ""

    private var mTeacherOrgId = ""

    private fun initIntent() {
        mGroupCount = intent.getIntExtra("group_count", 0)
        mGroupName = intent.getStringExtra("group_name") ?: ""
        // A missing group_id becomes the string "0", not an empty string, and that is the id the
        // presenter receives.
        nGroupId = intent.getLongExtra("group_id", 0).toString()
        mTeacherId = intent?.getStringExtra("teacher_id") ?: ""
        mTeacherOrgId = intent?.getStringExtra("teacher_org_id") ?: ""
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_student_group_manage)

        // Must run before initStuGroupName below and before any presenter call, because mGroupName
        // and nGroupId are lateinit and only assigned here.
        initIntent()

        // Paired with unregister in onDestroy, so initStuGroupName gets name changes only while
        // this activity is alive.
        EventBus.getDefault().register(this)

        mPresenter = StudentGroupManagePresenter.newInstance(this)
        mPresenter.setmContext(mContext)
        mAdapter = GroupStudentAdapter(R.layout.student_data_item, mList)
        mAdapter.setTeacherId(mTeacherId)
        mAdapter.setTeacherOrgId(mTeacherOrgId)
        rv_student_group.layoutManager = LinearLayoutManager(this)
        rv_student_group.adapter = mAdapter

        // Sets the initial title by calling the subscriber directly with the name from the intent.
        initStuGroupName(UpdateStuGroupNameEvent(mGroupName))
        title_bar.setRightText(R.string.tv_edit)
        title_bar.findViewById<TextView>(R.id.tv_title_bar_right).setOnClickListener(this)

        // Group changes elsewhere either reload this group's students or close the screen
        val updateGroupList = LiveDataBus.get().with("update_group", String::class.java)
        // Only two values have an effect: update_list re-queries nGroupId and finish closes the
        // screen. Any other string is ignored.
        updateGroupList.observe(this, Observer {
            if (it == "update_list") {
                mPresenter.getStudentData(nGroupId)
            } else if (it == "finish") {
                finish()
            }
        })

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tv_title_bar_right -> goManageGroup()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFirstStart) {
            emptyLayout?.showNoNet(mContext.getString(R.string.school_my_resource_not_network), this@StudentGroupManageActivity)
            mPresenter.getStudentData(nGroupId)

            isFirstStart = false
        }
    }

    private fun goManageGroup() {
        // group_count sent here is the number of students currently shown, taken from the adapter
        // rather than from the intent extra.
        startActivity<UEditStuGroupActivity>("group_id" to nGroupId, "group_name" to mGroupName, "group_count" to mAdapter.data.size)
    }


    private lateinit var mGroupName: String

    private lateinit var nGroupId: String


    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun initStuGroupName(event: UpdateStuGroupNameEvent) {
        mGroupName = event.name
        initTitleBar(mGroupName)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }


}
