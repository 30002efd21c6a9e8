/*
 * Builds the screen for creating a listening study task from one question class and sends the
 * request through a presenter. newInstance packs the class title, listen type and class id into
 * the Intent, but keeps the question count, ids, names, task name and task id in companion fields.
 * So newInstance must run before the activity starts, or initData and the save path read stale or
 * default values. initView creates the presenter before initData uses it. A save click runs
 * checkUserInfo, which calls createStudyTask, and the result comes back through onCreateType.
 */
package com.xa.heard.ui.questionbank.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.constant.AppStatusConstant
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.bean.SelectTopicData
import com.xa.heard.ui.questionbank.presenter.CreateOrEditListenTaskPresenter
import com.xa.heard.ui.questionbank.view.CreateOrEditListenTaskView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.util.AntiShake
import kotlinx.android.synthetic.main.activity_create_listen_task_layout.*

class CreateOrEditListenTaskActivity : AActivity(), CreateOrEditListenTaskView,
    View.OnClickListener {

    // Created in initView; while it is null, every call falls back to its default, so the empty
    // children-id check in checkUserInfo ends the save early.
    private var mPresenter: CreateOrEditListenTaskPresenter? = null
    // Read from the Intent extras on first access; null when newInstance did not put the key.
    private val mClassTitle by lazy {
        intent.getStringExtra("question_class_name")
    }
    private val mListenType by lazy {
        intent.getStringExtra("question_listen_type")
    }
    private val mSelectClassId by lazy {
        intent.getStringExtra("select_class_id")
    }
    private var mTaskStatus = "n"
    // Both times are recomputed on every save attempt in checkUserInfo rather than kept from
    // setup.
    private var mStartTime = ""
    private var mEndTime = ""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_create_listen_task_layout)
        // Must come before initData, which already asks the presenter for the subject string and
        // spinner value.
        mPresenter = CreateOrEditListenTaskPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }


    override fun initData(bundle: Bundle?) {
        initTitleBar(resources.getString(R.string.create_listen_question_task))
        mTitleBar.setRightText(resources.getString(R.string.tv_save))
        mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)?.setOnClickListener(this)
        // A task name passed to newInstance wins; otherwise the class title is used.
        edt_task_name.setText(mTaskName ?: mClassTitle)
        InputFilterUtils.setEditTextInfoStringCHNENNUM(edt_task_name, 15, false)
        tv_audio_name.text = mQuestionCount.toString()
        con_task_type.gone()
        mod_end_time.gone()
        mod_play_freq.gone()
        cl_listen_mode.vis()
        tv_add_student.text = getString(R.string.choose_child_at)
        if (TextUtils.equals(
                tv_subject_info.text.toString(),
                mContext.getString(com.xa.heard.R.string.please_select)
            )
        ) {
            tv_subject_info.setTextColor(Color.rgb(153, 153, 153))
        }
        tv_subject_info.setOnClickListener(this)
        mod_student.setOnClickListener(this)
        btn_del.setOnClickListener(this)
        tv_selected_listen_mode.setOnClickListener(this)
        // When the presenter gives no spinner value, 2 is passed on here, the same default
        // checkUserInfo sends.
        tv_subject_info.text =
            mPresenter?.getSelectSubjectString(mPresenter?.getSelectSpinner() ?: 2)
        tv_selected_listen_mode.text = resources.getString(R.string.answer_no_explain)
    }


    // Success needs both a true flag and a non-null id; the id is then kept in the companion field
    // before the screen closes.
    override fun onCreateType(type: Boolean?, message: String?, data: Long?) {
        if (type == true && data != null) {
            mTaskId = data
            StandToastUtil.showMsg(resources.getString(R.string.tv_published_success_parent))
            finish()
        } else {
            // The server message replaces each "*" in the error template, and a null message
            // becomes empty text.
            StandToastUtil.showNewMsg(mContext.getString(R.string.error_tip_at).replace("*", message ?: ""))
        }
    }

    override fun callbackSelectMode(selectedMode: String) {
        tv_selected_listen_mode.text = selectedMode
    }

    override fun getQuestionListenType(): String {
        return mListenType ?: ""
    }

    override fun onClick(v: View?) {
        // A true result from AntiShake marks a repeated tap on the same view, and it is ignored.
        if (AntiShake.instance().check(v?.id)) return
        when (v?.id) {
            R.id.mod_student -> {
                // The presenter keeps the chosen children; only the display text returns here, and
                // the save path later asks for their ids.
                mPresenter?.chooseChildren {
                    tv_student_name.text = it
                }
            }
            R.id.tv_title_bar_right -> {
                checkUserInfo()
            }
            R.id.tv_subject_info -> {
                mPresenter?.showSelectSubjectBottomDialog(tv_subject_info)
            }
            R.id.tv_selected_listen_mode -> {
                mPresenter?.chooseListenMode(tv_selected_listen_mode.text.toString().trim())
            }
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    // Checks the inputs, then builds the request; nothing is sent when no child is chosen.
    private fun checkUserInfo() {
        mStartTime = TimeUtils.getCurrectTime(System.currentTimeMillis())
        val taskName = edt_task_name.text
        if (taskName.isEmpty()) {
            // An empty name is filled from the first entry of
            // CreateListenTaskActivity.mSelectResAll before the name is read again below.
            edt_task_name.setText(CreateListenTaskActivity.mSelectResAll[0].topicName)
        }
        val selectedChildrenIds = mPresenter?.getSelectedChildrenIds() ?: ""
        if (TextUtils.isEmpty(selectedChildrenIds)) {
            StandToastUtil.showNewMsg(R.string.tip_not_add_stu)
            return
        }
        // The task runs from the current time to the end time the presenter gives for today.
        mEndTime = mPresenter?.getToDayEndTime() ?: ""
        val name = edt_task_name.text.toString()
        val listenTime = learn_view.getEditText()
        val effectMinute = learn_view.getVoiceDuration()
        val selectTopicDataList = mutableListOf<SelectTopicData>()
        // A missing class-id extra gives class id 0; the list always holds exactly this one entry
        // before it becomes JSON.
        val selectTopicData = SelectTopicData(
            mSelectClassId?.toLong() ?: 0,
            mQuestionIds,
            mQuestionCount,
            mClassTitle
        )
        selectTopicDataList.add(selectTopicData)
        // The shown listen-mode text is turned into its numeric code here; the result arrives
        // through onCreateType.
        mPresenter?.createStudyTask(
            mQuestionIds,
            name,
            -1,
            mStartTime,
            mEndTime,
            0,
            "y",
            listenTime ?: "",
            mPresenter?.getSelectedChildrenIds() ?: "",
            "",
            mClassTitle ?: "",
            mQuestionCount ,
            mPresenter?.getSelectSpinner() ?: 2,
            effectMinute,
            ClassOrJsonUtils.toJson(selectTopicDataList),
            AppStatusConstant.listenPracticeModeStringMappingInt(this,tv_selected_listen_mode.text.toString().trim())
        )
    }


    companion object {

        // Task data handed over by newInstance and read when the screen is set up
        private var mQuestionCount = 0
        /**
         * Set only by newInstance and shared by every instance of this screen, so the latest call
         * wins.
         */
        private var mQuestionIds = ""
        private var mQuestionNames = ""

        private var mTaskName :String? = null
        /**
         * Overwritten by onCreateType with the id of the new task.
         */
        private var mTaskId: Long? = 0

        @JvmStatic
        fun newInstance(
            context: Context,
            className: String,
            listenType: String,
            mSelectClassId: String,
            questionIds: String,
            questionNames: String,
            questionCount: Int,
            taskId: Long? = 0,
            taskJsonData : String? = null,
            taskName :String? = null) : Intent{
            // The class title, listen type and class id travel as extras; "json_data" is added
            // only when task JSON is given.
            val intent = Intent(context, CreateOrEditListenTaskActivity::class.java)
            intent.putExtra("question_class_name", className)
            intent.putExtra("question_listen_type", listenType)
            intent.putExtra("select_class_id", mSelectClassId)
            if (taskJsonData != null) {
                intent.putExtra("json_data", taskJsonData)
            }
            mQuestionNames = questionNames
            mQuestionCount = questionCount
            mQuestionIds = questionIds
            mTaskId = taskId
            mTaskName = taskName
            return intent
        }

    }
}
