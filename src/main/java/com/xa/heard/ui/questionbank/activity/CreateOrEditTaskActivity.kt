/*
 * Runs the screen for creating or editing a listening-question task and sending it to the
 * presenter for saving and publishing. `newInstance` must build the launch Intent: it puts the
 * class name, listen type, class id and optional task JSON into extras, and stores question ids,
 * count, task id and name in companion fields that this screen reads later. `initData` fills the
 * form, and in edit mode it also loads the task from the JSON. Student and group choices arrive
 * through LiveDataBus messages. Tapping save runs `checkUserInfo`, which calls `createStudyTask`
 * or `updateStudyTask`; the presenter's callbacks then lead to the publish dialog or the success
 * screen.
 */
package com.xa.heard.ui.questionbank.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.constant.AppStatusConstant
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.ui.listeningtask.activity.AddStudentToTaskActivity
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.activity.CreateTaskSuccessActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.listeningtask.dialog.SaveListenTaskDialog
import com.xa.heard.ui.questionbank.presenter.CreateOrEditTaskPresenter
import com.xa.heard.ui.questionbank.view.CreateOrEditTaskView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.response.SearchTaskListResult
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.BSYDrawableTextView
import com.xa.heard.widget.study.LearningLeadView

import org.jetbrains.anko.startActivity

/**
 * class disc : 创建或者编辑听力真题-任务发布页面
 */
class CreateOrEditTaskActivity : AActivity(), CreateOrEditTaskView, View.OnClickListener {

    /**
     * Created in `initView`; every call goes through `?.`, so it is skipped while this is null.
     */
    private var mPresenter: CreateOrEditTaskPresenter? = null
    /**
     * Comma-separated group ids; they come from the group picker message or from the edited task's
     * JSON.
     */
    private var mStudentGroupIds: String? = null
    /**
     * Comma-separated student ids, e.g. "1,2,3". A save is blocked while this is empty.
     */
    private var mStudentIds: String? = null

    private val mClassTitle: String? by lazy {
        intent.getStringExtra("question_class_name")
    }


    private val mListenType: String? by lazy {
        intent.getStringExtra("question_listen_type")
    }


    private val mSelectClassId: String? by lazy {
        intent.getStringExtra("select_class_id")
    }


    /**
     * "n" means the task is not yet published and "y" means published. Edit mode replaces the
     * default with the task's stored status.
     */
    private var mTaskStatus: String? = "n"

    /**
     * Set to the current time on each save, so the task always starts when it is saved.
     */
    private var mStartTime = ""

    /**
     * Read from the task JSON in edit mode, but `checkUserInfo` overwrites it with the presenter's
     * end-of-today value before anything is sent.
     */
    private var mEndTime = ""

    override fun testQuestionData(list: MutableList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>) {

    }

    /**
     * The layout is set here, before `initData` looks up its views, and the presenter gets its
     * context before first use.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_create_listen_task_layout)
        mPresenter = CreateOrEditTaskPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.create_listen_question_task))
        mTitleBar.setRightText(getString(R.string.tv_save))
        val titleRight =
            mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)
        titleRight?.setOnClickListener(this)
        val nameEdit = findViewById<EditText>(R.id.edt_task_name)
        // A task name from `newInstance` wins; otherwise the class title is used.
        nameEdit.setText(mTaskName ?: mClassTitle)
        // Passes a length of 15 to the shared input filter for the name field.
        InputFilterUtils.setEditTextInfoStringCHNENNUM(nameEdit, 15, false)
        findViewById<BSYDrawableTextView>(R.id.tv_audio_name).text = mQuestionCount.toString()
        // Only the listen-mode row is offered on this screen; the task type, end time and play
        // frequency rows are hidden.
        findViewById<ConstraintLayout>(R.id.con_task_type).gone()
        findViewById<ConstraintLayout>(R.id.mod_end_time).gone()
        findViewById<ConstraintLayout>(R.id.mod_play_freq).gone()
        findViewById<ConstraintLayout>(R.id.cl_listen_mode).vis()
        // Compares the layout's initial text, because the subject text is replaced further down;
        // placeholder text is shown grey.
        if (TextUtils.equals(
                findViewById<TextView>(R.id.tv_subject_info).text.toString(),
                mContext.getString(R.string.please_select)
            )
        ) {
            findViewById<TextView>(R.id.tv_subject_info).setTextColor(Color.rgb(153, 153, 153))
        }

        // A message like "student:1,2,3" splits on ":" into ["student", "1,2,3"], giving
        // mStudentIds "1,2,3". The label is refreshed even when the prefix does not match.
        // Observing with this activity as owner ties the listener to its lifecycle.
        LiveDataBus.get().with("back_add_student", String::class.java).observe(this) {
            if (!TextUtils.isEmpty(it)) {
                val lb = it?.split(":")
                if (lb?.get(0) == "student") {
                    mStudentIds = lb[1]
                }
                updateAddStudentMod()
            }
        }

        // Same format as the student message, with the prefix "group" and the result stored in the
        // group ids.
        LiveDataBus.get().with("back_add_group", String::class.java).observe(this) {
            if (!TextUtils.isEmpty(it)) {
                val lb = it?.split(":")
                if (lb?.get(0) == "group") {
                    mStudentGroupIds = lb[1]
                }
                updateAddStudentMod()
            }
        }

        findViewById<TextView>(R.id.tv_subject_info).setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.mod_student).setOnClickListener(this)

        findViewById<Button>(R.id.btn_del).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_selected_listen_mode).setOnClickListener(this)

        // Shows the presenter's current subject choice, or choice 2 when the presenter is null.
        findViewById<TextView>(R.id.tv_subject_info).text =
            mPresenter?.getSelectSubjectString(mPresenter?.getSelectSpinner() ?: 2)
        findViewById<TextView>(R.id.tv_selected_listen_mode).text =
            resources.getString(R.string.answer_no_explain)

        // Edit mode is any task id other than exactly 0, including null; a create launch keeps the
        // default 0L.
        if (null == mTaskId || 0L != mTaskId) {
            initTitleBar(mContext.getString(R.string.tv_edit_task))
            mTitleBar.setRightText(R.string.tv_save)
            val btn = findViewById<Button>(R.id.btn_del)
            btn.vis()
            val data = intent.getStringExtra("json_data") ?: ""
            val bean = ClassOrJsonUtils.json2Bean(data, SearchTaskListResult.DataBean::class.java)
            // Turns an end time of the form "yyyy-MM-ddTHH:mm:ssZ" into "yyyy-MM-dd HH:mm:ss". The
            // split needs a "T" in the value, or indexing [1] throws.
            mEndTime = bean.taskInfo.endTime.split("T")[0] + " " + bean.taskInfo.endTime.split("T")[1].split("Z")[0]
            mStudentIds = bean.taskInfo.studentIds
            mStudentGroupIds = bean.taskInfo.studentGroups
            mTaskStatus = bean.taskInfo.taskStatus
            updateAddStudentMod()
            // A nonzero duration means the demand was a voice note, so it is shown with its
            // length; otherwise it is loaded as plain text.
            if (bean.taskInfo.duration != 0) {
                findViewById<LearningLeadView>(R.id.learn_view).showVoice(
                    bean.taskInfo.taskDemand,
                    bean.taskInfo.duration
                )
            } else {
                findViewById<LearningLeadView>(R.id.learn_view).setEditText(bean.taskInfo.taskDemand)
            }
            findViewById<TextView>(R.id.tv_selected_listen_mode).text =
                resources.getString(R.string.answer_no_explain)
            // Black text marks a real subject, as opposed to the grey placeholder.
            findViewById<TextView>(R.id.tv_subject_info).setTextColor(Color.rgb(0, 0, 0))
            findViewById<TextView>(R.id.tv_subject_info).text =
                mPresenter?.getSelectSubjectString(bean.taskInfo.telecontrolBtn)
        }
    }


    override fun getQuestionListenType(): String {
        return mListenType ?: ""
    }

    /**
     * On success the new id replaces the shared mTaskId, so the publish dialog and a later success
     * screen use it. On failure the "*" in the error template is replaced by the server message,
     * or by nothing.
     */
    override fun onCreateType(type: Boolean?, message: String?, data: Long?) {
        if (true == type && null != data) {
            mTaskId = data
            showUpDateTaskStatusDialog()
        } else {
            StandToastUtil.showNewMsg(mContext.getString(R.string.error_tip_at).replace("*", message ?: ""))
        }
    }

    /**
     * After publishing, the success screen gets the task id and the presenter's saved task bean as
     * JSON.
     */
    override fun onUpdateTaskStatus(type: Boolean?) {
        if (true == type) {
            startActivity<CreateTaskSuccessActivity>(Pair("task_id", mTaskId), Pair("study_task_data", ClassOrJsonUtils.toJson(mPresenter?.getSaveStudyTaskBean())))
            finish()
        } else {
            StandToastUtil.showNewMsg(R.string.tip_publish_failed)
        }
    }

    override fun onDelTaskStatus(type: Boolean?) {
        if (true == type) {
            StandToastUtil.showNewMsg(R.string.operate_examine_teacher_success)
            finish()
        } else {
            StandToastUtil.showNewMsg(R.string.manage_group_commit_error)
        }
    }

    /**
     * An unpublished task ("n") is offered for publishing again after the edit. An already
     * published one goes straight to the success screen.
     */
    override fun onUpdateTask(type: Boolean?) {
        if (true == type) {
            if("n" == mTaskStatus) {
                showUpDateTaskStatusDialog()
            } else {
                startActivity<CreateTaskSuccessActivity>(Pair("task_id", mTaskId), Pair("study_task_data", ClassOrJsonUtils.toJson(mPresenter?.getSaveStudyTaskBean())))
                finish()
            }
        } else {
            StandToastUtil.showNewMsg(R.string.manage_group_commit_error)
        }
    }

    override fun callbackSelectMode(selectedMode: String) {
        findViewById<TextView>(R.id.tv_selected_listen_mode).text = selectedMode
    }

    override fun onClick(v: View?) {
        // When the anti-shake check returns true for this view id, the click is dropped.
        if (AntiShake.instance().check(v?.id)) return
        when (v?.id) {

            R.id.tv_selected_listen_mode -> {
                mPresenter?.chooseListenMode(findViewById<TextView>(R.id.tv_selected_listen_mode).text.toString().trim())
            }

            // The current selections are added to the picker's static collections before it opens.
            // The picker's result comes back through the LiveDataBus observers in `initData`.
            R.id.mod_student -> {
                if (!mStudentIds.isNullOrEmpty()) {
                    AddStudentToTaskActivity.mStudentIds.addAll(mStudentIds!!.split(","))
                }

                if (!mStudentGroupIds.isNullOrEmpty()) {
                    AddStudentToTaskActivity.mStudentGroupIds.addAll(mStudentGroupIds!!.split(","))
                }
                startActivity<AddStudentToTaskActivity>()
            }

            R.id.btn_del -> {
                mPresenter?.delStudyTask(mTaskId)
            }

            R.id.tv_title_bar_right -> {
                checkUserInfo()
            }

            R.id.tv_subject_info -> {
                mPresenter?.showSelectSubjectBottomDialog(findViewById<TextView>(R.id.tv_subject_info))
            }
        }
    }

    /**
     * The label is blank only when both id strings are empty; otherwise it shows a count followed
     * by a fixed suffix.
     */
    private fun updateAddStudentMod() {
        if (TextUtils.isEmpty(mStudentGroupIds) && TextUtils.isEmpty(mStudentIds)) {
            findViewById<TextView>(R.id.tv_student_name).text = ""
        } else {
            findViewById<TextView>(R.id.tv_student_name).text = getStudentCount().toString() + getString(
                R.string.manage_select_student_platform
            )
        }
    }

    /**
     * Counts student ids only, e.g. "4,7" gives 2; groups are not counted, and null gives 0.
     */
    private fun getStudentCount(): Int {
        return mStudentIds?.split(",")?.size ?: 0
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Validates the form and builds the save request. The order matters: the start time is taken
     * first, then a missing name is filled in, and the end time is computed only after the student
     * check passes.
     */
    private fun checkUserInfo() {
        mStartTime = TimeUtils.getCurrectTime(System.currentTimeMillis())
        if (findViewById<EditText>(R.id.edt_task_name).text.isEmpty()) {
            // An empty name falls back to the first entry of
            // CreateListenTaskActivity.mSelectResAll, so that list must not be empty here.
            findViewById<EditText>(R.id.edt_task_name).setText(CreateListenTaskActivity.mSelectResAll[0].topicName)
        }
        // Only student ids are checked, so a selection with groups but no students is rejected.
        if (TextUtils.isEmpty(mStudentIds)) {
            StandToastUtil.showNewMsg(R.string.tip_not_add_stu)
            return
        }

        mEndTime = mPresenter?.getToDayEndTime() ?: ""
        val name = findViewById<EditText>(R.id.edt_task_name).text.toString()
        val content = findViewById<LearningLeadView>(R.id.learn_view).getEditText()
        val times = findViewById<LearningLeadView>(R.id.learn_view).getVoiceDuration()
        // The request carries the selected class as a one-element topic list serialized to JSON.
        var data = ArrayList<SelectTopicData>()
        // The class id extra is parsed with toLong; a missing extra gives 0, and a non-numeric one
        // throws.
        var bean = SelectTopicData(
            mSelectClassId?.toLong() ?: 0L,
            mQuestionIds ?: "",
            mQuestionCount,
            mClassTitle
        )
        data.add(bean)
        val jsonData = ClassOrJsonUtils.toJson(data)
        // Uses the same create-or-edit test as `initData`, so the mode stays consistent with what
        // the form loaded.
        if (null == mTaskId || 0L != mTaskId) {
            // An update keeps the task's current status and sends the chosen listen-mode label
            // mapped to its integer code.
            mPresenter?.updateStudyTask(
                mQuestionIds ?: "",
                mTaskId?.toLong() ?: 0L,
                name,
                mStartTime,
                mEndTime,
                0,
                mTaskStatus ?: "",
                content ?: "",
                mStudentIds ?: "",
                mStudentGroupIds ?: "",
                mClassTitle ?: "",
                mQuestionCount,
                mPresenter?.getSelectSpinner() ?: 2,
                times,
                jsonData,
                AppStatusConstant.listenPracticeModeStringMappingInt(
                    this@CreateOrEditTaskActivity,
                    findViewById<TextView>(R.id.tv_selected_listen_mode).text.toString()
                        .trim()
                )
            )
        } else {
            // A new task is always created with status "n" and the user's org id; `onCreateType`
            // then asks whether to publish it.
            mPresenter?.createStudyTask(
                mQuestionIds ?: "",
                name,
                User.orgId(),
                mStartTime,
                mEndTime,
                0,
                "n",
                content ?: "",
                mStudentIds ?: "",
                mStudentGroupIds ?: "",
                mClassTitle ?: "",
                mQuestionCount,
                mPresenter?.getSelectSpinner() ?: 2,
                times,
                jsonData,
                AppStatusConstant.listenPracticeModeStringMappingInt(
                    this@CreateOrEditTaskActivity,
                    findViewById<TextView>(R.id.tv_selected_listen_mode).text.toString()
                        .trim()
                )
            )
        }
    }

    /**
     * Published tasks skip the dialog. Either button closes the screen. "Release" sends the status
     * change to "y" and finishes without waiting for `onUpdateTaskStatus`.
     */
    private fun showUpDateTaskStatusDialog() {
        if (mTaskStatus == "y") return
        val dialog = SaveListenTaskDialog(mContext)
        dialog.setDialogTitle(mContext.getString(R.string.tv_post_task))
        dialog.setDialogInfo(mContext.getString(R.string.tv_is_post_task_tips))
        dialog.setDialogLeftText(mContext.getString(R.string.tv_not_yet_released))
        dialog.setDialogRightText(mContext.getString(R.string.release))
        dialog.setOnSubmitCallback(object : SaveListenTaskDialog.OnSubmitCallback {
            override fun submit() {
                mPresenter?.updateStudyTask(mTaskId, "y")
                dialog.dismiss()
                finish()
            }

            override fun back() {
                dialog.dismiss()
                finish()
            }

        })
        dialog.show()
    }


    /**
     * Clears the text held in AddStudentToTaskActivity's static field, so the next use of that
     * picker starts empty.
     */
    override fun onDestroy() {
        super.onDestroy()
        AddStudentToTaskActivity.mEditTextString = ""
    }

    /**
     * These values live in static fields. They are shared by every instance and outlast the
     * screen, so each launch must go through `newInstance` to reset them.
     */
    companion object {

        private var mQuestionCount = 0

        /**
         * The default 0L selects create mode; `onCreateType` replaces it with the server-assigned
         * id.
         */
        private var mTaskId: Long? = 0L

        private var mTaskName: String? = null

        private var mQuestionIds: String? = ""

        private var mQuestionNames: String? = ""

        /**
         * Builds the launch Intent. The question data and task id go into the companion fields
         * rather than into extras, so they are overwritten even if the Intent is never started.
         */
        @JvmStatic
        fun newInstance(
            context: Context,
            className: String,
            listenType: String,
            mSelectClassId: String,
            questionIds: String,
            questionNames: String,
            questionCount: Int,
            taskId: Long? = 0L,
            taskJsonData: String? = null,
            taskName: String? = null
        ): Intent {
            val intent = Intent(context, CreateOrEditTaskActivity::class.java)
            intent.putExtra("question_class_name", className)
            intent.putExtra("question_listen_type", listenType)
            intent.putExtra("select_class_id", mSelectClassId)
            // The JSON extra is added only when a task is supplied; edit mode reads it back, with
            // "" when it is absent.
            if (null != taskJsonData) {
                intent.putExtra("json_data", taskJsonData)
            }
            this.mQuestionNames = questionNames
            this.mQuestionCount = questionCount
            this.mQuestionIds = questionIds
            this.mTaskId = taskId
            this.mTaskName = taskName
            return intent
        }

    }
}
