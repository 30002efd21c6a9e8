/*
 * Builds and submits a listening task, either a new one or an edited one, from chosen audio
 * groups, students, task type, end time and a spoken or typed demand. initView registers for
 * EventBus, creates the presenter, draws the default type and then loads intent data, so any edit
 * data overrides those defaults. Other screens pass data back through companion fields
 * (mSelectResAll, mResIds), static lists on AddStudentToTaskActivity and
 * "back_add_student"/"back_add_group" LiveDataBus messages, and onResume redraws from that state.
 * Saving runs checkUserInfo, then presenter create or update, then the onCreateType/onUpdateTask
 * callbacks, then the publish dialog and onUpdateTaskStatus.
 */
package com.xa.heard.ui.listeningtask.activity

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.HideSoftBroadEvent
import com.xa.heard.eventbus.listentask.UpdateTaskNameEvent
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.vis
import com.xa.heard.ui.listeningtask.activity.taskres.TaskContentActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.dialog.SaveListenTaskDialog
import com.xa.heard.ui.listeningtask.dialog.SelectDateDialog
import com.xa.heard.ui.listeningtask.presenter.EditListenTaskPresenter
import com.xa.heard.ui.listeningtask.utils.DateUtils
import com.xa.heard.ui.listeningtask.view.EditListenTaskView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.response.SearchTaskListResult
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.activity_create_listen_task_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class CreateListenTaskActivity : AActivity(), View.OnClickListener, EditListenTaskView {


    /**
     * Only read in onDestroy, where it is cancelled if it was set.
     */
    private var ossAsyncTask: OSSAsyncTask<PutObjectResult>? = null

    /**
     * 任务id
     */
    private var mTaskId: Long? = null

    /**
     * 结束时间
     */
    private var mEndTime: String? = null

    /**
     * 开始时间
     */
    private var mStartTime: String? = null

    /**
     * Comma-separated student ids, loaded from the edited task or set by a "back_add_student"
     * message; saving is refused while it is empty.
     */
    private var mStudentIds: String? = null


    /**
     * Comma-separated group ids, set like mStudentIds but from "back_add_group"; it only affects
     * whether the student label is blank, not the count shown.
     */
    private var mStudentGroupIds: String? = null

    /**
     * 0 is the resident type, 1 the same-day type and 2 the repeating type, as updateFuncShow
     * renders them; new tasks start as 1.
     */
    private var mTaskType: Int? = 1

    /**
     * Seed for the name box, used by onResume only while the box is empty; checkUserInfo
     * overwrites it with the box's text.
     */
    private var mTaskName: String? = null

    private var mTaskDemand: String? = null

    /**
     * "n" until published; an edited task loaded with "y" has resources, frequency and daily count
     * locked, and it skips the publish dialog.
     */
    private var mTaskStatus: String? = "n"

    /**
     * Fallback text for getAudioNameList when every group's topic name is empty.
     */
    private var mResName: String? = ""

    /**
     * Must be assigned before initIntentData runs, because that method writes presenter fields.
     */
    private lateinit var mPresenter: EditListenTaskPresenter

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_create_listen_task_layout)
        EventBus.getDefault().register(this)
        initTitleBar(mContext.getString(R.string.tv_edit_task))
        mTitleBar.setRightText(mContext.getString(R.string.tv_save))
        mPresenter = EditListenTaskPresenter.newInstance(this)
        mPresenter.setmContext(mContext)
        // Enabled by default; initIntentData disables it when editing, because an existing task's
        // type cannot change.
        tv_task_type.isEnabled = true

        // Draws the default type first; initIntentData calls it again once it has loaded the
        // stored type.
        updateFuncShow()

        initIntentData()

        // "*" is replaced by the presenter's playFrequency, which initIntentData has already set
        // for an edit (a stored count of 3 shows 2).
        tv_play_freq.text =
            mContext.getString(R.string.at_all_over).replace("*", "${mPresenter.playFrequency}")


        // The safe call means the save listener is simply not attached if the title bar has no
        // right text view.
        mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)?.setOnClickListener(this)
        mod_add_audio.setOnClickListener(this)
        mod_end_time.setOnClickListener(this)
        mod_student.setOnClickListener(this)
        radio_1.setOnClickListener(this)
        radio_2.setOnClickListener(this)
        btn_del.setOnClickListener(this)
        tv_subject_info.setOnClickListener(this)
        tv_daily_sum.setOnClickListener(this)
        tv_task_type.setOnClickListener(this)
        tv_play_freq.setOnClickListener(this)

        InputFilterUtils.setEditTextInfoStringCHNENNUM(edt_task_name, 15, false)

        // Messages look like "student:4,7": the part after ":" replaces mStudentIds, and the label
        // then shows 2. A message with another prefix leaves the ids unchanged but still refreshes
        // the label.
        LiveDataBus.get().with("back_add_student", String::class.java).observe(this, Observer {
            if (!TextUtils.isEmpty(it)) {
                val datas = it.split(":")
                if (datas[0] == ADD_STUDENT_IDS) {
                    mStudentIds = datas[1]
                }
                updateAddStudentMod()
            }
        })
        // Same "prefix:ids" format, with the "group" prefix, for student group ids.
        LiveDataBus.get().with("back_add_group", String::class.java).observe(this, Observer {
            if (!TextUtils.isEmpty(it)) {
                val datas = it.split(":")
                if (datas[0] == ADD_GROUP_IDS) {
                    mStudentGroupIds = datas[1]
                }
                updateAddStudentMod()
            }
        })

        // getLongExtra defaults to 0, so only an edited task shows the delete button.
        if (0L != mTaskId) {
            btn_del.vis()
        }
        // Any type other than 1, including 0, checks radio_2; for edits the radio group is hidden
        // anyway.
        if (mTaskType == 1) {
            radio_1.isChecked = true
        } else {
            radio_2.isChecked = true
        }

        //默认学科
        tv_subject_info.text = mPresenter.getSelectSubjectString(mPresenter.selectSpinner)
        // The "_" placeholder in the template takes the presenter's daily quantity.
        tv_daily_sum.text =
            mContext.getString(R.string.sum_set).replace("_", "${mPresenter.selectEveryDay}")
    }


    /**
     * A nonzero task_id means edit mode: json_data is parsed into a DataBean, and a missing bean
     * or groupList shows a toast and leaves the screen.
     */
    private fun initIntentData() {
        mTaskId = intent.getLongExtra("task_id", 0)
        if (0L != mTaskId) {
            val json = intent.getStringExtra("json_data")
            val group = ClassOrJsonUtils.json2Bean(json ?: "", SearchTaskListResult.DataBean::class.java)
            if (null == group || null == group.groupList) {
                StandToastUtil.showMsg(mContext.getString(R.string.tip_data_exception))
                onBackPressed()
                return
            }
            // The stored end time must contain "T" and a time part, because split("T")[1] is
            // indexed. A value of the form dateTtimeZ becomes "date time", with the "Z" dropped.
            mEndTime = "${group.taskInfo.endTime.split("T")[0]} ${group.taskInfo.endTime.split("T")[1].split(
                    "Z"
                )[0]}"
            mStudentIds = group.taskInfo.studentIds
            mStudentGroupIds = group.taskInfo.studentGroups
            mTaskName = group.taskInfo.taskName
            mTaskType = group.taskInfo.taskType
            mTaskStatus = group.taskInfo.taskStatus
            mResIds = group.taskInfo.resIds
            mResName = group.taskInfo.resName
            edt_task_name.setText(mTaskName)
            updateAddStudentMod()
            mTitleBar.setRightText(R.string.tv_save)

            // Daily quantity is only loaded for the resident type 0.
            if (group.taskInfo.taskType == 0) {
                mPresenter.selectEveryDay = group.taskInfo.dailyQuantity
            }
            mPresenter.selectSpinner = group.taskInfo.telecontrolBtn
            mPresenter.endTime = group.taskInfo.endTime
            // A nonzero duration means the demand is a voice recording, so it is shown as playable
            // voice instead of editable text.
            if (group.taskInfo.duration != 0) {
                learn_view.showVoice(group.taskInfo.taskDemand, group.taskInfo.duration)
            } else {
                learn_view.setEditText(group.taskInfo.taskDemand)
            }
            // The presenter keeps one less than the stored count, so a count of 3 gives 2; a null
            // count is treated as 1, giving 0.
            mPresenter.playFrequency = (group.taskInfo.count ?: 1) - 1
            radioGroup.visibility = View.GONE
            updateFuncShow()
            // Only the date part before the space is displayed.
            if (group.taskInfo.taskType != 0 && !TextUtils.isEmpty(group.taskInfo.endTime)) {
                //每天的时间如果不显示
                tv_end_time.text = mEndTime?.split(" ")?.get(0).toString()
            }
            //科目
            tv_subject_info.setTextColor(Color.rgb(0x00, 0x00, 0x00))
            tv_subject_info.text = mPresenter.getSelectSubjectString(group.taskInfo.telecontrolBtn)
            //每日人次
            tv_daily_sum.setTextColor(Color.rgb(0x00, 0x00, 0x00))
            tv_daily_sum.text = mContext.getString(R.string.sum_set)
                .replace("_", "${group.taskInfo.dailyQuantity}")
            // Replaces the shared companion list with the task's groups, so the resource screens
            // and onResume see them.
            mSelectResAll.clear()
            mSelectResAll.addAll(group.groupList)
            // Topic names arrive comma-joined and are assigned to groups by position, so the names
            // must not outnumber the groups. For example, "A,B" names only the first two groups.
            val topicName = group.taskInfo.topicName?.split(",") ?: listOf()
            for (index in 0 until topicName.size) {
                mSelectResAll[index].topicName = topicName[index]
            }
            //不允许修改
            tv_task_type.isEnabled = false
            tv_task_type.setTextColor(Color.rgb(0x99, 0x99, 0x99))
            // A published task keeps its audio, play frequency and daily quantity fixed.
            if ("y" == mTaskStatus) {
                mod_add_audio.isEnabled = false
                tv_audio_name.setTextColor(Color.rgb(0x99, 0x99, 0x99))
                tv_play_freq.isEnabled = false
                tv_play_freq.setTextColor(Color.rgb(0x99, 0x99, 0x99))
                tv_daily_sum.isEnabled = false
                tv_daily_sum.setTextColor(Color.rgb(0x99, 0x99, 0x99))
            }
            showAddAudioResName()
            initTitleBar(mContext.getString(R.string.tv_edit_task))
        }
        //判断上一个页面有没有传入的
        if (!TextUtils.isEmpty(intent.getStringExtra("first_res_name"))) {
            // Applies to both new and edited tasks; onResume only uses it to fill an empty name
            // box.
            mTaskName = intent.getStringExtra("first_res_name") ?: ""
        }
    }

    override fun onClick(v: View?) {
        // Returns early whenever AntiShake.check returns true for this view id.
        if (AntiShake.instance().check(v?.id)) return

        when (v?.id) {
            R.id.btn_del -> {
                mPresenter.delStudyTask(mTaskId)
            }
            R.id.tv_title_bar_right -> {
                checkUserInfo()
            }
            R.id.tv_subject_info -> {
                mPresenter.showSelectSubjectBottomDialog(tv_subject_info)
            }
            R.id.tv_daily_sum -> {
                mPresenter.showSelectDayPlayBottomDialog(tv_daily_sum, tv_expected_time)
            }
            R.id.tv_play_freq -> {
                mPresenter.showSelectPlayFrequencyDialog(tv_play_freq)
            }
            R.id.tv_task_type -> {
                mPresenter.showSelectTaskTypeBottomDialog(tv_task_type, mTaskType ?: 1)
            }
            R.id.mod_student -> {
                if (!mStudentIds.isNullOrEmpty()) {
                    // Copies the current ids into AddStudentToTaskActivity's static lists before
                    // opening it. addAll appends to whatever those lists already hold.
                    AddStudentToTaskActivity.mStudentIds.addAll(mStudentIds?.split(",") ?: arrayListOf())
                }
                if (!mStudentGroupIds.isNullOrEmpty()) {
                    AddStudentToTaskActivity.mStudentGroupIds.addAll(
                        mStudentGroupIds?.split(",") ?: arrayListOf()
                    )
                }
                startActivity<AddStudentToTaskActivity>()
            }
            R.id.mod_add_audio -> {
                when {
                    // An explicit id list in mResIds takes precedence. Otherwise the groups' ids
                    // are joined, and with neither the add page opens.
                    mResIds != null -> {
                        startActivity<TaskContentActivity>("intent_get_res_ids" to mResIds)
                    }
                    mSelectResAll.isNotEmpty() -> {
                        startActivity<TaskContentActivity>(
                            "intent_get_res_ids" to mSelectResAll.joinToString(",") { it.resIds }
                        )
                    }
                    //说明没选择，进入添加页面
                    else -> {
                        startActivity<AddAudioResListActivity>()
                    }
                }
            }

            R.id.mod_end_time -> {
                //结束时间
                val selectDateDialog: SelectDateDialog
                // The second argument is false only for the repeating type. The callback keeps the
                // full "date time" string but shows only the date.
                selectDateDialog = SelectDateDialog(mContext, mTaskType != 2) {
                    mEndTime = it
                    tv_end_time.text = mEndTime?.split(" ")?.get(0)
                }
                val lastSelectDate =
                    DateUtils.decodeDateString(tv_end_time.text.toString())
                if (lastSelectDate != null) selectDateDialog.setLastSelectDate(
                    lastSelectDate.year + 1900,
                    lastSelectDate.month + 1, lastSelectDate.date
                )
                selectDateDialog.show()
            }


        }

    }

    /**
     * The label counts student ids only, so a selection of groups alone shows a count of 0.
     */
    private fun updateAddStudentMod() {
        if (TextUtils.isEmpty(mStudentGroupIds) && TextUtils.isEmpty(mStudentIds)) {
            tv_student_name.text = ""
        } else {
            val num = getStudentCount()
            tv_student_name.text = "$num${getString(R.string.manage_select_student_platform)}"
        }
    }


    private fun getStudentCount(): Int {
        val strings = mStudentIds?.split(",")
        // Splitting an empty string yields one empty element, so "" counts as 1 and only null
        // counts as 0.
        return strings?.size ?: 0
    }


    /*****************************************生命周期部分*******************************************/

    override fun onResume() {
        // Runs again after returning from the resource or student pages, so counts, the resident
        // end date and an empty name are refreshed here.
        super.onResume()
        showAddAudioResName()

        if (mTaskType == 0) {
            updateLongTimeTask()
        }

        if (TextUtils.isEmpty(edt_task_name.text.toString())) {
            if (!TextUtils.isEmpty(mTaskName)) {
                edt_task_name.setText(mTaskName)
            } else if (mSelectResAll.isNotEmpty()) {
                // With a single resource, the name is requested from the presenter by that
                // resource's first id; otherwise the first group's topic name is used.
                if (mSelectResAll[0].resCount == 1) {
                    mPresenter.getResById(mSelectResAll[0].resIds.split(",")[0])
                } else {
                    edt_task_name.setText(mSelectResAll[0].topicName)
                }
            } else if (mSelectResAll.isEmpty()) {
                edt_task_name.setText("")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initView.
        EventBus.getDefault().unregister(this)
        ossAsyncTask?.cancel()
        // Clears shared companion and static state so that the next task screen starts empty.
        mSelectResAll.clear()
        AddStudentToTaskActivity.mEditTextString = ""
        mResIds = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTaskName(event: UpdateTaskNameEvent) {
        // Delivered on the main thread; it replaces whatever name is typed.
        edt_task_name.setText(event.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideSoftBroadType(event: HideSoftBroadEvent) {
        if (!event.type) {
            // Hides the keyboard only when the event's type is false.
            hideSoftBroad()
        }
    }

    private fun showAddAudioResName() {
        if (mSelectResAll.isEmpty()) {
            tv_audio_name.text = ""
            return
        }
        var count = 0
        mSelectResAll.forEach {
            // Counts comma-separated ids across all groups: groups "1,2" and "3" give 3.
            count += it.resIds.split(",").size
        }
        tv_audio_name.text = mContext.getString(R.string.sum_set).replace("_", count.toString())
    }


    /**
     * Truncates to four characters plus "..": "abcdef" becomes "abcd..", and strings of four or
     * fewer characters are returned unchanged.
     */
    private fun getStringTo4(data: String): String {
        var string = data
        if (4 < string.length) {
            val substring = string.substring(0, 4)
            string = "$substring.."
        }
        return string
    }

    private fun checkUserInfo() {
        // The start time is always the moment of saving.
        mStartTime = TimeUtils.getCurrectTime(System.currentTimeMillis())
        //如果本次单独指定了编辑时间，就采用指定的
        if (mTaskType == 0) {
            // For the resident type, the end date comes from the presenter, where
            // updateLongTimeTask computes it.
            mEndTime = mPresenter.endTime
        }
        if (mSelectResAll.isEmpty()) {
            StandToastUtil.showNewMsg(R.string.tip_add_task_data)
            return
        }
        // An empty name falls back to the first group's topic name, which the check above
        // guarantees exists.
        if (edt_task_name.text.isEmpty()) {
            edt_task_name.setText(mSelectResAll[0].topicName)
        }
        // Only the repeating type requires an end date chosen by the user.
        if (mTaskType == 2 && TextUtils.isEmpty(mEndTime)) {
            StandToastUtil.showNewMsg(R.string.tip_end_time_null)
            return
        }

        if (TextUtils.isEmpty(mStudentIds)) {
            StandToastUtil.showNewMsg(R.string.tip_not_add_stu)
            return
        }
        // Builds the id list from the groups and drops the trailing comma: "1,2" and "3" give
        // "1,2,3". The list is non-empty here, so the substring is never negative.
        if (null == mResIds) {
            var ids = ""
            mSelectResAll.forEach {
                ids += "${it.resIds},"
            }
            mResIds = ids.substring(0, ids.length - 1)
        }
        if (mTaskType == 1) {
            // The same-day type always ends today, whatever was chosen before.
            mEndTime = mPresenter.getToDayEndTime()
        }
        mTaskName = edt_task_name.text.toString()

        mTaskDemand = learn_view.getEditText()

        val duration = learn_view.getVoiceDuration()
        val jsonString = ClassOrJsonUtils.toJson(mSelectResAll)
        // Edit mode updates the task with its current status; otherwise a new task is created as
        // "n" under the user's org and a loading dialog is shown.
        if (0L != mTaskId) {
            mPresenter.updateStudyTask(
                mResIds ?: "",
                mTaskId ?: 0L,
                mTaskName ?: "",
                mStartTime ?: "",
                mEndTime ?: "",
                mTaskType ?: 1,
                mTaskStatus ?: "",
                mTaskDemand ?: "",
                mStudentIds ?: "",
                mStudentGroupIds ?: "",
                getAudioNameList(),
                mPresenter.selectEveryDay,
                mPresenter.selectSpinner,
                duration,
                jsonString
            )
        } else {
            mPresenter.createStudyTask(
                mResIds ?: "",
                mTaskName ?: "",
                User.orgId(),
                start_time = mStartTime ?: "",
                mEndTime ?: "",
                mTaskType ?: 1,
                "n",
                mTaskDemand ?: "",
                mStudentIds ?: "",
                mStudentGroupIds ?: "",
                getAudioNameList(),
                mPresenter.selectEveryDay,
                mPresenter.selectSpinner,
                duration,
                jsonString
            )
            showUnDownLoadingDialog()
        }
    }

    override fun onCreateType(type: Boolean?, message: String?, data: Long?) {
        hideLoadingDialog()
        // On success, the new id is kept so that the publish dialog and the success page can refer
        // to it.
        if (type!! && null != data) {
            mTaskId = data
            showUpDateTaskStatusDialog()
        } else {
            StandToastUtil.showNewMsg(
                mContext.getString(R.string.error_tip_at).replace(
                    "*",
                    message ?: ""
                )
            )
        }
    }

    override fun onUpdateTaskStatus(type: Boolean?) {
        if (type == true) {
            // Publishing succeeded: the success page receives the task id and the presenter's
            // saved task as JSON.
            startActivity<CreateTaskSuccessActivity>(
                "task_id" to mTaskId,
                "study_task_data" to ClassOrJsonUtils.toJson(mPresenter.getSaveStudyTaskBean())
            )
            finish()
        } else {
            StandToastUtil.showNewMsg(R.string.tip_publish_failed)
        }
    }

    override fun onDelTaskStatus(type: Boolean?) {
        if (type == true) {
            StandToastUtil.showNewMsg(R.string.operate_examine_teacher_success)
            finish()
        } else {
            StandToastUtil.showNewMsg(R.string.manage_group_commit_error)
        }
    }

    /**
     * An unpublished task goes on to the publish dialog; a published one goes straight to the
     * success page.
     */
    override fun onUpdateTask(type: Boolean?) {
        if (type == true) {
            if ("n" == mTaskStatus) {
                showUpDateTaskStatusDialog()
            } else {
                startActivity<CreateTaskSuccessActivity>(
                    "task_id" to mTaskId,
                    "study_task_data" to ClassOrJsonUtils.toJson(mPresenter.getSaveStudyTaskBean())
                )
                finish()
            }

        } else {
            StandToastUtil.showNewMsg(R.string.manage_group_commit_error)
        }
    }

    /**
     * Sums each group's resCount; updateLongTimeTask uses this to estimate the resident task's
     * days.
     */
    override fun getSelectResCount(): Int {
        var count = 0
        mSelectResAll.forEach {
            count += it.resCount
        }
        return count
    }

    override fun updateSelectTaskType(code: Int) {
        // Called back by the presenter's type dialog; the layout and end date are then redrawn for
        // the new type.
        mTaskType = code
        updateFuncShow()
    }

    private fun getAudioNameList(): String {
        // Topic names are joined with commas. Only when the joined text is empty, as with a single
        // unnamed group, is mResName used; two unnamed groups give ",".
        return if (TextUtils.isEmpty(mSelectResAll.joinToString(",") { it.topicName ?: "" })) {
            mResName ?: ""
        } else {
            mSelectResAll.joinToString(",") { it.topicName ?: "" }
        }
    }

    /**
     * 发布任务弹框
     */
    private fun showUpDateTaskStatusDialog() {
        hideLoadingDialog()

        // Nothing is shown for an already published task. Either button closes the screen, and
        // only submit also asks the presenter to set status "y".
        if ("y" != mTaskStatus) {
            val saveDialog = SaveListenTaskDialog(mContext)
            saveDialog.setDialogTitle(mContext.getString(R.string.tv_post_task))
            saveDialog.setDialogInfo(mContext.getString(R.string.tv_is_post_task_tips))
            saveDialog.setDialogLeftText(mContext.getString(R.string.tv_not_yet_released))
            saveDialog.setDialogRightText(mContext.getString(R.string.release))
            saveDialog.setOnSubmitCallback(object : SaveListenTaskDialog.OnSubmitCallback {
                override fun submit() {
                    mPresenter.updateStudyTask(mTaskId, "y")
                    saveDialog.dismiss()
                    finish()
                }

                override fun back() {
                    //返回
                    saveDialog.dismiss()
                    finish()
                }
            })
            saveDialog.show()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Switching to type 1 or 2 clears the presenter's end date and the shown date. Type 0
     * recomputes the date from the resource count.
     */
    private fun updateFuncShow() {
        when (mTaskType) {
            0 -> {
                //常驻
                tv_task_type.text = mContext.getString(R.string.listen_study_task_type_long_time)
                mod_end_time.visibility = View.GONE
                mod_daily.visibility = View.VISIBLE
                tv_task_sub_content.visibility = View.VISIBLE
                updateLongTimeTask()
            }
            1 -> {
                //当天
                tv_task_type.text = mContext.getString(R.string.listen_study_task_type_the_day)
                mod_end_time.visibility = View.GONE
                mod_daily.visibility = View.GONE
                tv_task_sub_content.visibility = View.GONE
                mPresenter.endTime = ""
                tv_end_time.text = ""
            }
            2 -> {
                //重复
                tv_task_type.text = mContext.getString(R.string.listen_study_task_type_repeat)
                mod_end_time.visibility = View.VISIBLE
                mod_daily.visibility = View.GONE
                tv_task_sub_content.visibility = View.GONE
                mPresenter.endTime = ""
                tv_end_time.text = ""
            }
        }
    }


    private fun updateLongTimeTask() {
        //长期任务，换算
        val taskDay: Int
        val resCount = getSelectResCount()
        // With no resources, one day is shown, and the presenter's end date is left as it was.
        if (resCount == 0) {
            //0的时候按照1算
            tv_expected_time.text =
                TimeUtils.getNowDateAfterForDay(1)?.let {
                    // "-" takes the date part of the computed date and "*" takes the day count; a
                    // null date shows the error text.
                    mContext.getString(R.string.time_cs_calculation).replace("-", it.split(" ")[0])
                        .replace("*", "1")
                }
                    ?: mContext.getString(R.string.time_error)
        } else {
            // Ceiling division of resources by the daily quantity, which must be nonzero. For
            // example, 7 resources at 3 per day give juyu 1, so 2 + 1 = 3 days.
            val juyu = resCount % mPresenter.selectEveryDay
            taskDay = (resCount - juyu) / mPresenter.selectEveryDay + if (juyu == 0) 0 else 1
            tv_expected_time.text =
                TimeUtils.getNowDateAfterForDay(taskDay)?.let {
                    mContext.getString(R.string.time_cs_calculation).replace("-", it.split(" ")[0])
                        .replace("*", "$taskDay")
                }
                    ?: mContext.getString(R.string.time_error)

            // Becomes the end date that checkUserInfo sends for a resident task.
            mPresenter.endTime = TimeUtils.getNowDateAfterForDay(taskDay)
        }
    }


    companion object {
        const val ADD_STUDENT_IDS = "student"
        const val ADD_GROUP_IDS = "group"

        /**
         * Activity 回传的列表信息
         */
        var mResIds: String? = null
            set(value) {
                // Every assignment, including the null reset in onDestroy, is logged.
                field = value
                Log.d("资源排序", "${field ?: ""}")
            }
        var mTempResIds: String? = null
        /**
         * Shared across screens for the life of the process; other pages fill it, and
         * initIntentData and onDestroy replace or clear it.
         */
        var mSelectResAll = ArrayList<SelectTopicData>()
        var mTempSelectResAll = ArrayList<SelectTopicData>()
    }

}
