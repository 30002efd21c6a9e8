/*
 * Shows the questions of one class hour and lets the user start answering them on a phone or on a
 * listening box, or turn them into a listening task. Intent extras fill the fields, and the
 * presenter then loads questions along one of two paths, chosen by whether a class task id was
 * passed. It reports back through the QuestionListView callbacks, which fill mList, and the
 * adapter reads that same list. When the type is "3", items can be selected one by one and the
 * title bar's right text toggles all of them. Loading state arrives from both presenter callbacks
 * and EventBus events.
 */
package com.xa.heard.ui.questionbank.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.constant.AppStatusConstant
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.ui.listeningtask.presenter.TeacherStudentPresenter
import com.xa.heard.ui.listeningtask.view.TeacherStudentView
import com.xa.heard.ui.questionbank.adapter.TestInnerRvQuestionBankDirectoryAdapter
import com.xa.heard.ui.questionbank.presenter.QuestionListPresenter
import com.xa.heard.ui.questionbank.view.QuestionListView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.android.synthetic.main.activity_question_list_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Acts as the view for two presenters, as the click handler of the three start buttons, and as the
 * retry target of the empty layout.
 */
class QuestionListActivity : AActivity(), QuestionListView, TeacherStudentView, View.OnClickListener, EmptyLayout.EmptyRetry {

    private var mPresenter: QuestionListPresenter? = null
    private var mTeacherStudentPresenter: TeacherStudentPresenter? = null
    private var mAdapter: TestInnerRvQuestionBankDirectoryAdapter? = null
    private var mType: String = ""
    private var mClassResIds: String = ""
    /**
     * A value of 0 means no class task: questions are loaded by class hour and type, and the start
     * paths pick a student or create a task. Any other value loads by task and resource ids and
     * reuses mSelectStudentId.
     */
    private var mClassTaskId = 0L
    private var mClassDemand: String = ""
    private var mClassDemandAudio: Boolean = false
    /**
     * The "0" default only holds until initIntentData runs, which writes "" when the extra is
     * missing.
     */
    private var mClassHourId: String = "0"
    private var mSelectStudentId: String = "0"
    private var mClassTitle: String = ""
    /**
     * The adapter is built around this instance, so updates go through clear and addAll rather
     * than reassignment, or the adapter would keep showing the old list.
     */
    private var mList = arrayListOf<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>()
    private var mClassHourModelName = ""
    /**
     * Forwarded unchanged only on the class-task paths; without a task, the phone path uses the
     * mode returned by the student chooser instead.
     */
    private var mListenPracticeMode = "3"
    /**
     * Only decides the label of the box button in initData.
     */
    private var misFromModeAdapter = false

    // 标志位
    private var taskStarted = AtomicBoolean(false)


    override fun initView() {
        super.initView()
        // Must come before updateStartButton, because the synthetic view properties need the
        // inflated layout.
        setContentView(R.layout.activity_question_list_layout)

        // initData reads these fields, so it depends on them being filled before it runs.
        initIntentData()
        updateStartButton(User.isSchool()) // 初始化开始按钮状态

        // Paired with unregister in onDestroy; EventBus refuses a second registration of the same
        // subscriber.
        EventBus.getDefault().register(this)

    }
    /**
     * 更新开始按钮的可见性（根据用户角色）
     */
    private fun updateStartButton(isSchoolOrNot: Boolean) {
        // School users see only the create-task button; all other users see the phone and box
        // buttons instead.
        tv_start_question.visibility = if (isSchoolOrNot) View.VISIBLE else View.GONE
        tv_start_phone.visibility = if (isSchoolOrNot) View.GONE else View.VISIBLE
        tv_start_box.visibility = if (isSchoolOrNot) View.GONE else View.VISIBLE
    }


    private fun initIntentData() {
        // Every missing string extra becomes "", except listen_practice_mode, which falls back to
        // "3".
        mType = intent.getStringExtra("select_listen_type") ?: ""
        mClassResIds = intent.getStringExtra("class_res_ids") ?: ""
        mClassTaskId = intent.getLongExtra("class_task_id", 0L)
        mClassDemand = intent.getStringExtra("class_demand") ?: ""
        mClassDemandAudio = intent.getBooleanExtra("class_demand_audio", false)
        mClassHourId = intent.getStringExtra("select_class_id") ?: ""
        mSelectStudentId = intent.getStringExtra("select_student_id") ?: ""
        misFromModeAdapter = intent.getBooleanExtra("is_from_mode_adapter", false)
        mClassTitle = intent.getStringExtra("select_class_name") ?: ""
        mClassHourModelName =
            intent.getStringExtra("class_hour_model_name") ?: ""
        mListenPracticeMode = intent.getStringExtra("listen_practice_mode") ?: "3"
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = QuestionListPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)

        mTeacherStudentPresenter = TeacherStudentPresenter.newInstance(this)
        mTeacherStudentPresenter?.setmContext(mContext)

        // This branch is repeated in retry, so a change to the loading rule must be made in both
        // places.
        if (mClassTaskId == 0L) {
            mPresenter?.searchQuestionByClassHourIdAndType(mClassHourId, mType)
        } else {
            mPresenter?.searchQuestionIdsData(mClassTaskId.toString() ?: "0L", mClassResIds)
        }

        tv_start_question.setOnClickListener(this)
        tv_start_phone.setOnClickListener(this)
        tv_start_box.setOnClickListener(this)

        // For school users, the single visible button is relabelled as creating a listen task.
        if (User.isSchool()) tv_start_question.text = getString(R.string.create_listen_task)

        initTitle()
        tv_class_title.text = mClassTitle
        mAdapter = TestInnerRvQuestionBankDirectoryAdapter(
            R.layout.adapter_question_data_item,
            mList
        ).apply {
            setIsSchool(User.isSchool())
        }
        // The empty layout stays up until testQuestionData hides it, or it switches to the no-data
        // or no-network state.
        emptyLayout.show()
        RvUtil.initRvLinear(rv_question_list, this)

        rv_question_list.adapter = mAdapter
        // Only type "3" gets select-all and per-item selection; for other types every loaded
        // question is used.
        if (mType == "3") {
            title_bar.setRightText(mContext.getString(R.string.cb_select_all))
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                if (mList.isEmpty()) return@setOnItemClickListener
                // A true result from the AntiShake check drops the tap, so a repeated tap cannot
                // toggle the item back.
                if ((AntiShake.instance().check(view.id))) return@setOnItemClickListener

                // Flips the item's isSelect flag in place; for example, an unselected item at
                // position 2 becomes selected, and only that row is redrawn.
                val isSelect = mList[position].isSelect
                mList[position].isSelect = !isSelect
                mAdapter?.notifyItemChanged(position)
            }
        }
        if (misFromModeAdapter) tv_start_box.setText(R.string.create_listen_task)
        else tv_start_box.setText(R.string.tv_box_learn)
    }

    private fun initTitle() {
        title_bar.setBackgroundC(R.color.white)
        title_bar.setTitle(mClassHourModelName)
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.mipmap.nav_btn_back_black)
        // If every item is already selected, all are cleared; otherwise all are selected. With 3
        // items and 2 selected, all 3 become selected, and a second tap clears them. With an empty
        // list, 0 equals 0, so the loop does nothing.
        title_bar.setRightOnclick {
            val selectList = mList.filter { it.isSelect }
            if (selectList.size == mList.size) mList.forEach { it.isSelect = false }
            else mList.forEach { it.isSelect = true }
            mAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * showNoNet is given this activity as its retry target, so the user can reload through retry.
     */
    override fun requestResIdsInfoDataError(msg: String) {
        emptyLayout.showNoNet(msg, this)
    }

    override fun onFinishActivity() {
        finish()
    }

    override fun testQuestionData(list: MutableList<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>) {
        // An empty result leaves mList untouched and shows the no-data message instead of the
        // list.
        if (list.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.question_bank_is_null))
            return
        }
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
        emptyLayout.visibility = View.GONE
    }


    override fun onClick(view: View?) {
        // The fast-click check runs before the branch, so it guards all three buttons.
        val isFastClick = AntiShake.instance().check(view?.id)
        if (isFastClick) return

        when (view?.id) {
            R.id.tv_start_question -> {
                createListenTask()
            }

            R.id.tv_start_phone -> {
                // For type "3", at least one question must be selected before answering; otherwise
                // only a toast is shown.
                if (mType == "3") {
                    val selectQuestionIds = mAdapter?.getSelectQuestionIds()
                    if (selectQuestionIds?.isEmpty() == true) {
                        StandToastUtil.showNewMsg(
                            mContext.getString(R.string.please_select_question)
                        )
                        return
                    }
                }
                startAnswerByPhoneOrDevice(true)
            }

            R.id.tv_start_box -> {
                if (mType == "3") {
                    val selectQuestionIds = mAdapter?.getSelectQuestionIds()
                    if (selectQuestionIds?.isEmpty() == true) {
                        StandToastUtil.showNewMsg(
                            mContext.getString(R.string.please_select_question)
                        )
                        return
                    }
                }
                startAnswerByPhoneOrDevice(false)
            }
        }
    }

    /**
     * Intentionally empty: no family listening box result is handled here.
     */
    override fun backPushFamilyListenBoxType(type: Boolean, taskId: String) {

    }

    /**
     * 在手机或听力盒上答题
     * isPhone : 是手机答题
     */
    override fun startAnswerByPhoneOrDevice(isPhone: Boolean) {
        // Clears any earlier answers. The whole mList is passed on, not only the selected items,
        // so selection travels only through each item's isSelect flag.
        mList.forEach { it.stuAnswer = "" }
        Log.d("遥控器", "taskData1111:${mList.size}")
        // Publishes this same list instance through the presenter's companion property, so any
        // later change to mList also shows there.
        QuestionListPresenter.questionList = mList
        QuestionListPresenter.questionList.forEach { it.stuAnswer = "" }

        if (isPhone) {
            // Without a task, the presenter lets the user choose a child and a mode, and the mode
            // string is mapped to the listen practice mode value before launching.
            if (mClassTaskId == 0L) {
                mPresenter?.chooseChildrenPhone { studentBean, mode ->
                    startActivity<UAnswerQuestionActivity>(
                        Pair("select_listen_type", mType),
                        Pair("select_class_name", mClassTitle),
                        Pair("select_class_id", mClassHourId),
                        Pair("is_on_phone", true),
                        Pair("class_hour_model_name", mClassHourModelName),
                        Pair(
                            "select_listen_student",
                            ClassOrJsonUtils.toJson(studentBean)
                        ),
                        Pair("class_task_id", mClassTaskId),
                        Pair("class_res_ids", mClassResIds),
                        Pair("class_demand", mClassDemand),
                        Pair("class_demand_audio", mClassDemandAudio),
                        Pair(
                            "listen_practice_mode",
                            AppStatusConstant.listenPracticeModeStringMappingInt(this, mode)
                        )
                    )
                }
            } else {
                // With a task, the student is looked up by id; if none is found, an empty JSON
                // string is sent and the answering screen still opens.
                mTeacherStudentPresenter?.requestStudentById(mSelectStudentId) {
                    val studentJson = if (it != null) ClassOrJsonUtils.toJson(it) else ""
                    startActivity<UAnswerQuestionActivity>(
                        Pair("select_listen_type", mType),
                        Pair("select_class_name", mClassTitle),
                        Pair("select_class_id", mClassHourId),
                        Pair("is_on_phone", true),
                        Pair("class_hour_model_name", mClassHourModelName),
                        Pair("select_listen_student", studentJson),
                        Pair("class_task_id", mClassTaskId),
                        Pair("class_res_ids", mClassResIds),
                        Pair("class_demand", mClassDemand),
                        Pair("class_demand_audio", mClassDemandAudio),
                        Pair("listen_practice_mode", mListenPracticeMode)
                    )
                }
            }

        } else {
            // Without a task, the box path creates a listening task instead, and createListenTask
            // checks the selection again.
            if (mClassTaskId == 0L) {
                createListenTask()
            } else {
                // A null result means the child has no bound listening box: a toast is shown and
                // nothing is launched.
                mTeacherStudentPresenter?.requestDeviceStudentById(mSelectStudentId) {
                    if (it == null) {
                        //请先绑定听力盒
                        StandToastUtil.showMsg(
                            mContext.getString(
                                R.string.the_children_no_binded_box
                            )
                        )
                    } else {
                        startActivity<AnswerForBKListenBoxActivity>(
                            Pair("select_listen_type", mType),
                            Pair("select_class_name", mClassTitle),
                            Pair("select_class_id", mClassHourId),
                            Pair("is_on_phone", false),
                            Pair("class_hour_model_name", mClassHourModelName),
                            Pair(
                                "select_listen_student",
                                ClassOrJsonUtils.toJson(it)
                            ),
                            Pair("class_task_id", mClassTaskId),
                            Pair("class_res_ids", mClassResIds),
                            Pair("class_demand", mClassDemand),
                            Pair("class_demand_audio", mClassDemandAudio),
                            Pair("listen_practice_mode", mListenPracticeMode)

                        )
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides any loading dialog when the screen leaves the foreground, so it does not stay up
        // over the next screen.
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    //加载中...
    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    /**
     * Called from the no-network layout; it repeats the initial load choice from initData.
     */
    override fun retry() {
        if (mClassTaskId == 0L) {
            mPresenter?.searchQuestionByClassHourIdAndType(mClassHourId, mType)
        } else {
            mPresenter?.searchQuestionIdsData(mClassTaskId.toString() ?: "0L", mClassResIds)
        }
    }

    override fun setSelectListenType(type: String) {
        mType = type
    }

    override fun setSelectClassName(classTitle: String) {
        // An intent title wins, so the presenter's class name only fills the header when no title
        // was passed.
        if (!TextUtils.isEmpty(mClassTitle)) return
        mClassTitle = classTitle
        tv_class_title.text = mClassTitle
    }

    override fun setSelectClassHourId(classHourId: String) {
        mClassHourId = classHourId
    }

    /**
     * Reached from the school button and from the box path without a task, so the type "3"
     * selection check lives here as well as in onClick.
     */
    private fun createListenTask() {
        if (mType == "3") {
            val selectQuestionIds = mAdapter?.getSelectQuestionIds()
            if (selectQuestionIds?.isEmpty() == true) {
                StandToastUtil.showNewMsg(mContext.getString(R.string.please_select_question))
                return
            }
        }

        // Type "3" sends only the selected questions; for example, selecting ids 5 and 9 gives
        // "5,9", their contexts joined the same way, and a count of 2.
        val filUseQuestionData = if (mType == "3") mList.filter { it.isSelect } else mList

        // School users open the task editor built for schools; other users open the listen task
        // editor, with the same arguments.
        if (User.isSchool()){
            startActivity(
                CreateOrEditTaskActivity.newInstance(
                    mContext, mClassTitle, mType, mClassHourId,
                    filUseQuestionData.joinToString(",") { questionData ->
                        questionData.questionId.toString()
                    },
                    filUseQuestionData.joinToString(",") { questionData ->
                        questionData.context
                    },
                    filUseQuestionData.size

                )
            )

        }else{
            startActivity(
                CreateOrEditListenTaskActivity.newInstance(
                    mContext, mClassTitle, mType, mClassHourId,
                    filUseQuestionData.joinToString(",") { questionData ->
                        questionData.questionId.toString()
                    },
                    filUseQuestionData.joinToString(",") { questionData ->
                        questionData.context
                    },
                    filUseQuestionData.size
                )
            )
        }
    }

    /**
     * Runs on the main thread, so the dialog can be shown or hidden directly from events posted on
     * any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadingStateChange(event: LoadingStateEvent) {
        if (event.showLoading) {
            showLoadView() // 显示加载动画
        } else {
            hideLoadView() // 隐藏加载动画
        }
    }

}
