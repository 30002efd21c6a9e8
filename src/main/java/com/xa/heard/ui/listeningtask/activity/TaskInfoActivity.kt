/*
 * Shows the progress of one listening task and lets the user view its students either by group or
 * as one flat list. initView builds the title bar, a horizontal tab list of group names and a
 * vertical list of student rows, then asks StudyTaskPresenter for the task info. The
 * searchTaskInfo callback fills the header texts, the tab names and the first group's students.
 * Both lists are filled in place from the cached response, mSearchTaskInfoResponse, so tab clicks
 * and the group/student toggle rebuild the rows without a new request.
 */
package com.xa.heard.ui.listeningtask.activity

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.ui.listeningtask.adapter.TaskGroupNameTabAdapter
import com.xa.heard.ui.listeningtask.adapter.TaskScheduleAdapter
import com.xa.heard.ui.listeningtask.presenter.ManageStudyTaskPresenter
import com.xa.heard.ui.listeningtask.presenter.StudyTaskPresenter
import com.xa.heard.ui.listeningtask.view.ManageStudyTaskView
import com.xa.heard.ui.listeningtask.view.StudyTaskView
import com.xa.heard.utils.rxjava.response.SearchTaskInfoResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.response.SearchTaskListResult
import kotlinx.android.synthetic.main.task_schedule_layout.*
import org.jetbrains.anko.startActivity

//任务进度
class TaskInfoActivity : AActivity(), View.OnClickListener, StudyTaskView, ManageStudyTaskView {


    /**
     * Backs the tab adapter and gets one entry per groupInfo item in searchTaskInfo, so a tab's
     * position is also the index of its group.
     */
    private val mTabName = arrayListOf<String>()//分组标签适配器
    private lateinit var mTaskGroupNameTabAdapter: TaskGroupNameTabAdapter

    /**
     * Backs the row adapter; every switch clears and refills this same list, so the adapter keeps
     * its reference and only needs notifyDataSetChanged.
     */
    private val mStudentStudyTasks = arrayListOf<SearchTaskInfoResponse.StudentInfo>()
    private lateinit var mTaskScheduleAdapter: TaskScheduleAdapter

    /**
     * Holds 0 when the intent carries no "task_id", because that is the default given to
     * getLongExtra.
     */
    private var mTaskId: Long? = null

    private lateinit var mStudyTaskPresenter: StudyTaskPresenter
    private lateinit var mManageStudyTaskPresenter: ManageStudyTaskPresenter

    /**
     * Index of the last clicked group tab, read again by downChangeStyle when the user switches
     * back to the group view.
     */
    private var mDownGroupNum = 0

    /**
     * Assigned only when a response with non-null data arrives, so it keeps the last good result.
     */
    private var mSearchTaskInfoResponse: SearchTaskInfoResponse? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.task_schedule_layout)
        initTitleBar(mContext.getString(R.string.tv_task_progress))

        //标题栏设置
        mTitleBar.setRightImage(R.mipmap.teacher_share)
        val right = mTitleBar.findViewById<FrameLayout>(R.id.frame_title_bar_right)
        right?.setOnClickListener(this)
        //分组标签
        mTaskGroupNameTabAdapter = TaskGroupNameTabAdapter(R.layout.task_group_item, mTabName)

        enhance_tab_layout
            .layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        enhance_tab_layout.adapter = mTaskGroupNameTabAdapter

        // For example, clicking the second tab stores 1 and loads groupInfo[1].studentList; if no
        // response is cached yet, the list becomes empty.
        mTaskGroupNameTabAdapter.onClick { position ->
            mDownGroupNum = position // 记住点击下标，默认是0
            mStudentStudyTasks.clear() //清除数据源，重新添加点击的项目
            //分组列表请求响应
            mStudentStudyTasks.addAll(
                mSearchTaskInfoResponse?.data?.groupInfo?.get(mDownGroupNum)?.studentList
                    ?: arrayListOf()
            )
            mTaskScheduleAdapter.notifyDataSetChanged()
        }
        //点击事件切换选中状态
        tv_group.setOnClickListener(this)
        tv_student.setOnClickListener(this)
        //获取传递任务数据
        mTaskId = intent.getLongExtra("task_id", 0)
        //请求数据
        mStudyTaskPresenter = StudyTaskPresenter.newInstance(this)
        mStudyTaskPresenter.setmContext(mContext)
        // The request goes out before mTaskScheduleAdapter is assigned below, and the callback
        // calls notifyDataSetChanged on that adapter, so this relies on the callback arriving
        // after initView returns.
        mStudyTaskPresenter.searchTaskInfo(mTaskId)
        showLoadingDialog()
        mManageStudyTaskPresenter = ManageStudyTaskPresenter.newInstance(this)
        mManageStudyTaskPresenter.setmContext(mContext)
        //任务列表适配器
        mTaskScheduleAdapter = TaskScheduleAdapter(R.layout.task_student_study_item, mStudentStudyTasks)
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = mTaskScheduleAdapter
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_student -> {
                downChangeStyle(false)
            }
            R.id.tv_group -> {
                downChangeStyle(true)
            }
            //分享任务
            R.id.frame_title_bar_right -> {
                // Passes the stored id, which is 0 when none was supplied.
                mManageStudyTaskPresenter.shareStudyTask(mTaskId)
            }
            R.id.iv_add -> {
                startActivity<CreateListenTaskActivity>()
            }
        }
    }
    /**
     * @param type 切换切换分组
     */
    private fun downChangeStyle(type: Boolean) {
        // Passing true shows the tabs and the remembered group's students, and false hides the
        // tabs and shows the task's flat studentInfo list.
        mStudentStudyTasks.clear()
        if (type) {
        enhance_tab_layout.vis()
            tv_group.setBackgroundResource(R.drawable.bg_task_group)
            tv_student.setBackgroundResource(R.drawable.bg_task_student)
            tv_group.setTextColor(Color.WHITE)
            tv_student.setTextColor(Color.rgb(102, 102, 102))
            // A non-empty mTabName means groupInfo had entries when the response was stored,
            // because the tab names were built from it.
            if (mSearchTaskInfoResponse!=null&&mTabName.size!=0){
                mStudentStudyTasks.addAll(mSearchTaskInfoResponse?.data?.groupInfo!![mDownGroupNum].studentList)
            }
        } else {
        enhance_tab_layout.gone()
            tv_group.setBackgroundResource(R.drawable.bg_task_student)
            tv_student.setBackgroundResource(R.drawable.bg_task_group)
            tv_student.setTextColor(Color.WHITE)
            tv_group.setTextColor(Color.rgb(102, 102, 102))
            // With no cached response, the flat view falls back to an empty list.
            mStudentStudyTasks.addAll(mSearchTaskInfoResponse?.data?.studentInfo?.toList() ?: arrayListOf())
        }
        mTaskScheduleAdapter.notifyDataSetChanged()
    }

    /**
     * 查询某一个任务信息
     * */
    override fun searchTaskInfo(searchTaskInfoResponse: SearchTaskInfoResponse?) {
        // The loading dialog is hidden before the data is checked, so an empty response still ends
        // the loading state.
        hideLoadingDialog()
        //清除数据源
        mTabName.clear()
        mStudentStudyTasks.clear()
        // When data is null, the cached response and the header texts keep their earlier values.
        if (searchTaskInfoResponse?.data != null) {
            //保存
            mSearchTaskInfoResponse = searchTaskInfoResponse
            //任务详情
            tv_task_name.text = searchTaskInfoResponse.data?.taskInfo?.taskName ?: ""
            tv_add_audio.text = searchTaskInfoResponse.data?.taskInfo?.resIds ?: ""
            // The timestamp is split at "T" for the date part, and the time part is then cut at
            // "Z", so a value shaped like <date>T<time>Z is shown as "<date> <time>".
            val startData = searchTaskInfoResponse?.data?.taskInfo?.startTime?.split("T")?.get(0)
            val startTime = searchTaskInfoResponse?.data?.taskInfo?.startTime?.split("T")?.get(1)?.split("Z")?.get(0)
            tv_start_time.text = "$startData ${startTime}"
            val endData = searchTaskInfoResponse?.data?.taskInfo?.endTime?.split("T")?.get(0)
            val endTime = searchTaskInfoResponse?.data?.taskInfo?.endTime?.split("T")?.get(1)?.split("Z")?.get(0)
            tv_end_time.text = "$endData ${endTime}"
            tv_data.text = searchTaskInfoResponse.data?.taskInfo?.taskDemand ?: ""

            // The tabs follow the order of groupInfo, which keeps tab positions aligned with the
            // indexes used in the click handler.
            searchTaskInfoResponse.data?.groupInfo?.forEach {
                mTabName.add(it.groupName)
            }
            // After a load, the first group's students are shown.
            if (mTabName.size != 0) {
                mStudentStudyTasks.addAll(
                    searchTaskInfoResponse.data?.groupInfo?.get(0)?.studentList ?: arrayListOf()
                )
            }
            // Both the tab adapter and the row adapter are redrawn here.
            mTaskGroupNameTabAdapter.notifyDataSetChanged()
            mTaskScheduleAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The callbacks from here on satisfy the two view interfaces and do nothing on this screen.
     */
    override fun onFinishStudyTask(type: Boolean?) {

    }

    override fun onUpdateTaskStatus(type: Boolean?) {
    }

    override fun onDelTaskStatus(type: Boolean?) {
    }

    override fun searchTaskList(data_list: ArrayList<SearchTaskListResult.DataBean>?) {
    }

    override fun onCreateType(type: Boolean?, message: String?,data:Long?) {
    }

    override fun searchTeacherStudyTask(
        mConductList: ArrayList<SearchTaskListForStudentResult.TaskListData>?,
        mFinishList: ArrayList<SearchTaskListForStudentResult.TaskListData>?
    ) {
    }

    override fun onUpdateTask(type: Boolean?) {

    }

    /**
     * This screen selects no resources, so the count is always 0.
     */
    override fun getSelectResCount(): Int {
        return 0
    }

    override fun updateSelectTaskType(code: Int) {

    }


}
