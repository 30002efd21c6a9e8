/*
 * Shows the progress of one listening task: it reads a task id from the launching intent, asks
 * TaskSchedulePresenter for the task details, and renders them when the presenter calls back
 * searchTaskInfo. The kept response drives two views of the same progress list, one for the
 * selected group and one for all students, and downChangeStyle switches between them.
 * mStudentStudyTasks is the one list behind the progress adapter, so each switch clears and
 * refills it and then notifies. Group tabs show at most four names until expanded through a
 * handler message, and a recorded voice demand can be fetched and played back while its icon
 * animates.
 */
package com.xa.heard.ui.listeningtask.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.gone
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.extension.vis
import com.xa.heard.ui.listeningtask.adapter.TaskGroupNameTabAdapter
import com.xa.heard.ui.listeningtask.adapter.TaskScheduleAdapter
import com.xa.heard.ui.listeningtask.presenter.ManageStudyTaskPresenter
import com.xa.heard.ui.listeningtask.presenter.TaskSchedulePresenter
import com.xa.heard.ui.listeningtask.view.TaskScheduleView
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.SearchTaskInfoResponse
import kotlinx.android.synthetic.main.task_schedule_layout.*
import org.jetbrains.anko.startActivity

class TaskScheduleActivity : AActivity(), View.OnClickListener, TaskScheduleView {

    /**
     * 当前任务id
     */
    private var mTaskId: Long? = null

    private lateinit var mPresenter: TaskSchedulePresenter
    /**
     * Every group name in groupInfo order, so tab index i stands for groupInfo[i]; mShowTabName
     * always holds a prefix of this list.
     */
    private var mTabName = ArrayList<String>()

    /**
     * 显示在列表上的分组
     */
    private var mShowTabName = ArrayList<String>()

    /**
     * The same list object is handed to mTaskScheduleAdapter and only changed in place with clear
     * and addAll, so the adapter always sees the current rows.
     */
    private var mStudentStudyTasks = ArrayList<SearchTaskInfoResponse.StudentInfo>()

    /**
     * 班级分组标签适配器
     */
    private lateinit var mTaskGroupNameTabAdapter: TaskGroupNameTabAdapter

    /**
     * 学生任务进度列表适配器
     */
    private lateinit var mTaskScheduleAdapter: TaskScheduleAdapter

    /**
     * 当前选中班级的索引
     */
    private var mDownGroupNum = 0

    /**
     * 任务详情数据（网络获取）
     */
    private var mSearchTaskInfoResponse: SearchTaskInfoResponse? = null
    /**
     * Resource id of the voice demand, taken from taskDemand only when the task has a nonzero
     * duration.
     */
    private var mVoiceResId = ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.task_schedule_layout)
        initTitleBar(mContext.getString(R.string.tv_task_progress))
        mTitleBar.setRightImage(R.mipmap.teacher_share)
        mTitleBar.findViewById<FrameLayout>(com.xa.heard.R.id.frame_title_bar_right)?.setOnClickListener(this)
        mTaskGroupNameTabAdapter =
            TaskGroupNameTabAdapter(R.layout.task_group_item, mShowTabName)
        enhance_tab_layout.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        RvUtil.initRvGrid(enhance_tab_layout, mContext, 4)
        enhance_tab_layout.adapter = mTaskGroupNameTabAdapter
        mTaskGroupNameTabAdapter.onClick {
            // The clicked position indexes groupInfo directly, which holds because the visible
            // tabs are a prefix of mTabName; tapping the third tab loads groupInfo[2].studentList.
            mDownGroupNum = it
            mStudentStudyTasks.clear()
            val list =
                mSearchTaskInfoResponse?.data?.groupInfo?.get(mDownGroupNum)?.studentList ?: java.util.ArrayList()
            mStudentStudyTasks.addAll(list)
            mTaskScheduleAdapter.isUseEmpty(mStudentStudyTasks.isEmpty())
            mTaskScheduleAdapter.notifyDataSetChanged()
        }
        tv_group.setOnClickListener(this)
        tv_student.setOnClickListener(this)
        layout_voice.setOnClickListener(this)

        // A missing extra gives 0.
        mTaskId = intent.getLongExtra("task_id", 0)
        mPresenter = TaskSchedulePresenter.newInstance(this)
        mPresenter.setmContext(mContext)
        mPresenter.searchTaskInfo(mTaskId)
        showLoadingDialog()

        mTaskScheduleAdapter =
            TaskScheduleAdapter(R.layout.task_student_study_item, mStudentStudyTasks)
        // The presenter's empty view shows only when isUseEmpty is passed true, that is when no
        // rows are loaded.
        mTaskScheduleAdapter.setEmptyView(mPresenter.getEmptyView())
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = mTaskScheduleAdapter

        img_more_group.setOnClickListener(this)
        iv_close.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.frame_title_bar_right -> mPresenter.shareStudyTask(mTaskId)
            R.id.iv_creat_task -> startActivity<CreateListenTaskActivity>()
            R.id.tv_group -> downChangeStyle(true)
            R.id.tv_student -> downChangeStyle(false)
            R.id.layout_voice -> {
                //play audio
                PushMessagePresenter.newInstance().getResByID(mVoiceResId) {
                    layout_voice.isEnabled = false
                    iv_chat_voice.drawable.startAnim()
                    mPresenter.playRecordAudio(it.url ?: "") {
                        iv_chat_voice.drawable.stopAnim()
                        layout_voice.isEnabled = true
                    }
                }
            }
            R.id.img_more_group -> {
                // Expanding or collapsing the tabs goes through mHandler as message 20010.
                mHandler.sendEmptyMessage(20010)
            }
            R.id.iv_close -> {
                // The tag toggles between "close" and "open"; any tag other than "close" takes the
                // else branch and collapses cl_close.
                if ("close" == iv_close.tag) {
                    iv_close.tag = "open"
                    iv_close.setImageResource(R.mipmap.icon_arrow_on)
                    cl_close.open()
                } else {
                    iv_close.tag = "close"
                    iv_close.setImageResource(R.mipmap.icon_arrow_down)
                    cl_close.close()
                }
            }
        }
    }

    /**
     * 右上角按班级分组还是按学生统计
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun downChangeStyle(type: Boolean) {
        // true selects group mode and false selects all-students mode; the list is emptied first
        // so neither mode keeps the other's rows.
        mStudentStudyTasks.clear()
        if (type) {
            tv_bottom_view.vis()
            enhance_tab_layout.vis()
            // The more-groups arrow appears only when there are more groups than the four-tab cap.
            if (mTabName.size > 4){
                img_more_group.vis()
            }
            tv_group.setBackgroundResource(R.drawable.bg_task_group)
            tv_student.setBackgroundResource(R.drawable.bg_task_student)
            tv_group.setTextColor(Color.WHITE)
            tv_student.setTextColor(Color.rgb(102, 102, 102))
            if (mSearchTaskInfoResponse != null) {
                // Checking for groups avoids calling get on an empty list. mDownGroupNum keeps the
                // last tapped tab, so going back from student mode restores that group.
                if (mTabName.size != 0) {
                    val groupInfo = mSearchTaskInfoResponse?.data?.groupInfo
                    val myClassInfo = groupInfo?.get(mDownGroupNum)
                    mStudentStudyTasks.addAll(myClassInfo?.studentList ?: java.util.ArrayList())
                }
            }
        } else {
            tv_bottom_view.gone()
            enhance_tab_layout.gone()
            img_more_group.gone()
            tv_group.setBackgroundResource(R.drawable.bg_task_student)
            tv_student.setBackgroundResource(R.drawable.bg_task_group)
            tv_student.setTextColor(Color.WHITE)
            tv_group.setTextColor(Color.rgb(102, 102, 102))
            // Student mode uses the flat studentInfo list rather than a group's list.
            mSearchTaskInfoResponse?.data?.studentInfo?.let {
                mStudentStudyTasks.addAll(it)
            }
        }
        mTaskScheduleAdapter.isUseEmpty(mStudentStudyTasks.isEmpty())
        mTaskScheduleAdapter.notifyDataSetChanged()
    }

    /**
     * 返回当前任务列表的详细情况（网络）
     * @param searchTaskInfoResponse 上个界面传来的任务id对应当前列表详情数据
     */
    override fun searchTaskInfo(searchTaskInfoResponse: SearchTaskInfoResponse?) {
        // searchTaskInfo receives the presenter's result. If the response or its data is null, the
        // lists are still cleared but no view is refilled.
        hideLoadingDialog()
        mTabName.clear()
        mStudentStudyTasks.clear()
        searchTaskInfoResponse?.data?.let {
            mSearchTaskInfoResponse = searchTaskInfoResponse
            //任务名称
            tv_task_name.text = it.taskInfo?.taskName ?: ""
            //任务使用的音频名称
            tv_add_audio.text = it.taskInfo?.resName ?: ""
            //任务开始时间
            val startTime = (it.taskInfo?.startTime?.split("T")?.get(0) ?: "")
            // Only the text before the first "T" is kept, so an ISO date-time shows just its date
            // part.
            tv_start_time.text = startTime
            // Type 0 has no end time and shows a per-session quantity put in place of "_" in
            // sum_set. Type 1 and every other type show an end date and hide the play-count row.
            if (it.taskInfo?.taskType == 0) {
                tv3.visibility = View.GONE
                //结束时间隐藏
                tv_end_time.visibility = View.GONE
                //学习任务类型
                tv_task_type.text = mContext.getString(R.string.listen_study_task_type_long_time)
                //每次
                tv_play_count.text =
                    mContext.getString(R.string.sum_set).replace("_", it.taskInfo?.dailyQuantity.toString())
            } else {
                //结束 时间
                val endTime = (it.taskInfo?.endTime?.split("T")?.get(0) ?: "")
                tv_end_time.text = endTime
                //任务学习类型
                tv_task_type.text =
                    mContext.getString(if (it.taskInfo?.taskType == 1)
                        R.string.listen_study_task_type_the_day else
                        R.string.listen_study_task_type_repeat)
                tv6.visibility = View.GONE
                tv_play_count.visibility = View.GONE
            }
            //自定义音频  时长  内容
            if (it.taskInfo?.duration != 0) {
                // A null duration also counts as not 0, so the voice row shows. tv_data is made
                // INVISIBLE, not GONE, so it keeps its space.
                layout_voice.visibility = View.VISIBLE
                tv_data.visibility = View.INVISIBLE
                tv_chat_content.text = "${it.taskInfo?.duration}″"
                mVoiceResId = it.taskInfo?.taskDemand ?: ""
            } else {
                layout_voice.visibility = View.GONE
            }
            // The text is set whether or not tv_data is visible, with tv_un when taskDemand is
            // empty.
            tv_data.text = if (TextUtils.isEmpty(it.taskInfo!!.taskDemand))
                mContext.getString(R.string.tv_un) else it.taskInfo!!.taskDemand

            //班级分组
            for (groupInfo in it.groupInfo!!) {
                // Tab names follow groupInfo order, which the tab click handler relies on.
                mTabName.add(groupInfo.groupName)
            }

            // When no telecontrolBtn value is sent, 2 is passed.
            tv_remote_code.text = ManageStudyTaskPresenter.newInstance()
                .getSelectSubjectString(it.taskInfo?.telecontrolBtn ?: 2)

            if (mTabName.size != 0) { //默认显示班级1
                mStudentStudyTasks.addAll(it.groupInfo?.get(0)?.studentList?: java.util.ArrayList())
            }

            mTaskScheduleAdapter.setTaskName(it.taskInfo?.taskName ?: "")
            mTaskScheduleAdapter.setTaskId(it.taskInfo?.id?.toString() ?: "")
            mTaskScheduleAdapter.setTaskType(it.taskInfo?.taskType ?: 0)
            mTaskScheduleAdapter.setStartTime(it.taskInfo!!.releaseTime)
            // sourceType 2 means listening practice; any other value, null included, means
            // listening study.
            updateUiBySourceType(mSearchTaskInfoResponse?.data?.taskInfo?.sourceType != 2)
            // Only the first four groups become tabs; with six groups, four tabs show and the
            // arrow lets the rest be expanded.
            if (mTabName.size <= 4) {
                mShowTabName.addAll(mTabName)
                img_more_group.gone()
            } else {
                mShowTabName.addAll(mTabName.subList(0, 4))
                img_more_group.vis()
            }
            // Group mode is picked when at least one group exists; otherwise the view falls back
            // to the all-students list.
            downChangeStyle(mTabName.isEmpty().not())
            mTaskGroupNameTabAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 根据资源类型显示听力练习或者教学听
     *  真=教学听，假=听力练习
     */
    private fun updateUiBySourceType(listenStudy: Boolean) {
        mTaskScheduleAdapter.setListenStudy(listenStudy)
        // Practice tasks hide the play-count row and show the question count from resCount, or "0"
        // when it is absent.
        if (!listenStudy) {
            tv6.visibility = View.GONE
            tv_play_count.visibility = View.GONE
            tv7.text = mContext.resources.getString(R.string.tv_question_count_symbol)
            tv_task_type.text = resources.getString(R.string.listen_practice_task)
            tv_play_freq.text = mContext.resources.getString(
                R.string.tv_question_count,
                mSearchTaskInfoResponse?.data?.taskInfo?.resCount?.toString() ?: "0"
            )
        } else {
            // The play-count row shows only for type 0, matching searchTaskInfo, which hides it
            // for the other types.
            if (mSearchTaskInfoResponse?.data?.taskInfo?.taskType == 0) {
                tv6.visibility = View.VISIBLE
                tv_play_count.visibility = View.VISIBLE
            }
            tv7.text = mContext.resources.getString(R.string.tv_play_times_symbol)
            // The total play count replaces "*" in at_all_over, with "1" when count is absent.
            tv_play_freq.text =
                mContext.getString(R.string.at_all_over).replace("*", mSearchTaskInfoResponse?.data?.taskInfo?.count?.toString() ?: "1")
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Bound to the looper of the thread that creates the activity, so messages are handled on the
     * UI thread.
     */
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                20010 -> {
                    // More than four visible tabs means the list is expanded, so it collapses back
                    // to the first four. Otherwise all names are shown. With six groups it toggles
                    // between 4 and 6 tabs.
                    if (mShowTabName.size > 4) {//折叠
                        mShowTabName.clear()
                        mShowTabName.addAll(mTabName.subList(0, 4))
                        img_more_group.setImageResource(R.mipmap.icon_study_task_down)
                    } else {//展开
                        mShowTabName.clear()
                        mShowTabName.addAll(mTabName)
                        img_more_group.setImageResource(R.mipmap.icon_study_task_up)
                    }
                    mTaskGroupNameTabAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroy() {
        // The voice animation is stopped so it does not keep running after the activity is
        // destroyed.
        iv_chat_voice.drawable.stopAnim()
        super.onDestroy()
    }
}
