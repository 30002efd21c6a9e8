/*
 * Builds the form a parent uses to create and publish a listening task for their children, and
 * sends it through CreateFamilyTaskPresenter. The presenter holds most choices (subject, children,
 * end time, daily amount, play frequency) and calls back through the CreateFamilyTaskView methods.
 * The chosen audio resources are not kept here: they live in the static mSelectResAll and mResIds
 * on CreateListenTaskActivity, which other screens fill and this screen reads in onResume, on
 * click and at publish. mTaskType decides which rows are visible and which checks checkUserInfo
 * runs. The shared resource state is cleared after a successful publish and in onDestroy.
 */
package com.xa.heard.ui.listeningtask.activity.student

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.eventbus.listentask.HideSoftBroadEvent
import com.xa.heard.eventbus.listentask.UpdateTaskNameEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.vis
import com.xa.heard.ui.listeningtask.activity.AddAudioResListActivity
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.listeningtask.activity.taskres.TaskContentActivity
import com.xa.heard.ui.listeningtask.dialog.SelectDateDialog
import com.xa.heard.ui.listeningtask.presenter.student.CreateFamilyTaskPresenter
import com.xa.heard.ui.listeningtask.utils.DateUtils
import com.xa.heard.ui.listeningtask.view.student.CreateFamilyTaskView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.widget.BSYDrawableTextView
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.study.LearningLeadView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Serves as the view for the presenter, the click handler for every tappable row, and the retry
 * target of the no-network layout.
 */
class CreateFamilyTaskActivity : AActivity(), CreateFamilyTaskView, View.OnClickListener,
    EmptyLayout.EmptyRetry {

    /**
     * Task name carried over from the intent extra "first_res_name", then overwritten with the
     * edit text at publish. onResume uses it to fill an empty name field.
     */
    private var mTaskName: String? = null

    // 0: 长期任务, 1: 当天任务, 2: 重复任务
    private var mTaskType: Int? = 1

    /**
     * 控制类
     */
    private var mPresenter: CreateFamilyTaskPresenter? = null

    /**
     * The presenter is created and given a context before anything reads it, because the
     * play-frequency label below already asks it for a value.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_create_listen_task_layout)
        // Registration here is matched by the unregister in onDestroy, so the three @Subscribe
        // handlers only receive events while this screen exists.
        EventBus.getDefault().register(this)
        mPresenter = CreateFamilyTaskPresenter.newInstance(this)
        mPresenter?.setmContext(this.mContext)

        // 播放频率
        findViewById<TextView>(R.id.tv_play_freq).text =
            this.mContext.getString(R.string.at_all_over)
                .replace("*", mPresenter?.getPlayFrequency().toString())

    }

    /**
     * Wires the click listeners, limits the task-name input, and fills the initial subject and
     * task-type state from mTaskType and the presenter, then starts loading the child list.
     */
    override fun initData(savedInstanceState: Bundle?) {
        //"创建家庭学习任务"
        initTitleBar(getString(R.string.family_create_study_task))
        mTitleBar.setRightText(getString(R.string.release))
        // Runs with the default mTaskType of 1, so the screen opens with the end-time, daily and
        // sub-content rows hidden.
        updateFuncShow()

        val mTvTR = mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)
        mTvTR?.setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.mod_add_audio)
            .setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mod_end_time)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_student)
            .text = "${resources.getString(R.string.muti_select_child_title)}:"
        findViewById<ImageView>(R.id.imageView6)
            .setImageResource(R.mipmap.icon_wrong_topic_down)
        findViewById<ConstraintLayout>(R.id.mod_student)
            .setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_2).setOnClickListener(this)
        findViewById<Button>(R.id.btn_del).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_subject_info).setOnClickListener(this)
        //每天完成
        findViewById<TextView>(R.id.tv_daily_sum).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_task_type).setOnClickListener(this)

        //播放频率
        findViewById<TextView>(R.id.tv_play_freq).setOnClickListener(this)


        // Restricts the task-name field through InputFilterUtils, using a length argument of 15.
        InputFilterUtils.setEditTextInfoStringCHNENNUM(
            findViewById<EditText>(R.id.edt_task_name), 15, false
        )

        // Type 1 checks radio_1 and every other value checks radio_2, so the radio pair shows only
        // two of the three task types.
        findViewById<RadioButton>(if (mTaskType != null && mTaskType == 1) R.id.radio_1 else R.id.radio_2).isChecked =
            true

        if (!TextUtils.isEmpty(intent.getStringExtra("first_res_name"))) {
            mTaskName = intent.getStringExtra("first_res_name") ?: ""
        }
        // When the presenter exists the label comes from its subject string resource; if that
        // resource id is null, the label text is set to null.
        findViewById<TextView>(R.id.tv_subject_info).text = if (mPresenter != null) {
            mPresenter?.getSelectSubjectName()?.let { getString(it) }
        } else {
            getString(R.string.chinese_listen)
        }
        // When the subject label still shows the "please select" placeholder, it is greyed to mark
        // that no subject is chosen yet.
        if (TextUtils.equals(
                findViewById<TextView>(R.id.tv_subject_info).text.toString(),
                mContext.getString(R.string.please_select)
            )
        ) {
            findViewById<TextView>(R.id.tv_subject_info)
                .setTextColor(Color.rgb(153, 153, 153))
        }

        // Sets this activity as the retry handler of the no-network layout; showNetError later
        // decides whether that layout is visible.
        emptyLayout?.showNoNet("暂无网络", this)
        mPresenter?.requestAllChildren()
    }

    /**
     * Every branch first asks AntiShake about this view id and drops the click when the check
     * returns true, so taps on the same control that it rejects do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mod_student ->
                if (AntiShake.instance().check(v.id)) {
                    return
                } else {
                    if (mPresenter != null) {
                        // The presenter reports the chosen children as display text, which is
                        // written straight into the student-name label.
                        mPresenter?.chooseChildren {
                            findViewById<TextView>(R.id.tv_student_name).text = it
                        }
                    }
                }

            R.id.mod_end_time -> {
                if (AntiShake.instance().check(v.id)) {
                    return
                }
                // The dialog's flag is true for every task type except 2. The chosen string keeps
                // its full value in the presenter, but only the part before the first space is
                // shown.
                val mDialog =
                    SelectDateDialog(mContext,
                        mTaskType == null || mTaskType != 2
                    ) {
                        mPresenter?.setEdnTime(it)
                        findViewById<TextView>(R.id.tv_end_time).text =
                            it.split(" ")[0]
                    }
                // Reopens the dialog on the date already shown. The decoded date follows the
                // java.util.Date field convention, where the year counts from 1900 and the month
                // from zero, so both are shifted before being passed on.
                val date = DateUtils.decodeDateString(
                    findViewById<TextView>(R.id.tv_end_time).text.toString()
                )
                if (date != null) {
                    mDialog.setLastSelectDate(
                        date.year + 1900,
                        date.month + 1,
                        date.date
                    )
                }
                mDialog.show()
            }

            R.id.tv_subject_info -> {
                if (AntiShake.instance().check(v.id)) {
                    return
                }
                mPresenter?.showSelectSubjectBottomDialog(findViewById<TextView>(R.id.tv_subject_info))
            }

            R.id.tv_daily_sum -> {
                if (AntiShake.instance().check(v.id)) {
                    return
                }
                mPresenter?.showSelectDayPlayBottomDialog(
                    findViewById<TextView>(R.id.tv_daily_sum),
                    findViewById<TextView>(R.id.tv_expected_time)
                )
            }
            // The title bar's right text ("release") is the publish button.
            R.id.tv_title_bar_right -> {
               if (AntiShake.instance().check(v.id)) {
                   return
               }
               //提交数据
                checkUserInfo()
            }
            R.id.mod_add_audio -> {
                if (AntiShake.instance().check(v.id)) {
                    return
                }
                //家庭端添加音频资源
                if (CreateListenTaskActivity.mResIds != null) {
                    startActivity<TaskContentActivity>(
                        "intent_get_res_ids" to CreateListenTaskActivity.mResIds
                    )
                } else if (CreateListenTaskActivity.mSelectResAll.isNotEmpty()) {
                    startActivity<TaskContentActivity>(
                        "intent_get_res_ids" to CreateListenTaskActivity.mSelectResAll.joinToString(
                            separator = ",",
                            transform = { it -> it.resIds })
                    )
                } else {
                    startActivity<AddAudioResListActivity>()
                }
            }
            R.id.radio_1 -> {
                // 每天完成
                if (AntiShake.instance().check(v.id)) {
                    return
                }

                // The isChecked guard means a tap only switches type when this radio ends up
                // checked.
                if (findViewById<RadioButton>(R.id.radio_1).isChecked) {
                    mTaskType = 1
                    findViewById<ConstraintLayout>(R.id.mod_daily)?.gone()
                    findViewById<ConstraintLayout>(R.id.mod_end_time)?.vis()
                }
            }
            R.id.radio_2 -> {
                // 指定完成
                if (AntiShake.instance().check(v.id)) {
                    return
                }

                if (findViewById<RadioButton>(R.id.radio_2).isChecked) {
                    // radio_2 stores type 0 and clears the shown end date, but the end time held
                    // by the presenter is left unchanged.
                    mTaskType = 0
                    findViewById<TextView>(R.id.tv_end_time).text = ""
                    findViewById<ConstraintLayout>(R.id.mod_end_time)?.gone()
                    findViewById<ConstraintLayout>(R.id.mod_daily)?.vis()
                }
            }
            R.id.tv_task_type -> {
                // 选择当天任务，指定完成
                if (AntiShake.instance().check(v.id)) {
                    return
                }

                // Falls back to type 1 when mTaskType is null; the dialog's choice comes back
                // through updateSelectTaskType.
                mPresenter?.showSelectTaskTypeBottomDialog(
                    findViewById<TextView>(R.id.tv_task_type),
                    mTaskType ?: 1
                )
            }
            R.id.tv_play_freq -> {
                if (AntiShake.instance().check(v.id)) {
                    return
                }
                //播放频率
                mPresenter?.showSelectPlayFrequencyDialog(
                    findViewById<TextView>(R.id.tv_play_freq)
                )
            }
        }

    }

    /**
     * Runs again after returning from the resource screens, so the audio count, the type-0
     * estimate and the default name reflect the current shared selection.
     */
    override fun onResume() {
        super.onResume()
        showAddAudioResName()
        //已经选择了指定完成时间
        if (mTaskType != null && mTaskType == 0) {
            updateLongTimeTask()
        }
        // A name the user typed is never overwritten. An empty field takes, in order, the intent
        // name, or the first selection's resource looked up by its first id when that selection
        // holds one resource, or else that selection's topic name.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_task_name).text.toString())) {
            if (!TextUtils.isEmpty(mTaskName)) {
                findViewById<EditText>(R.id.edt_task_name)
                    .setText(mTaskName)
            } else {
                if (CreateListenTaskActivity.mSelectResAll.isNotEmpty()) {
                    if (CreateListenTaskActivity.mSelectResAll[0].resCount == 1) {
                        mPresenter?.getResById(CreateListenTaskActivity.mSelectResAll[0].resIds.split(",")[0])
                    } else {
                        findViewById<EditText>(R.id.edt_task_name)
                            .setText(CreateListenTaskActivity.mSelectResAll[0].topicName)
                    }
                } else {
                    if (CreateListenTaskActivity.mSelectResAll.isEmpty()) {
                        findViewById<EditText>(R.id.edt_task_name).setText("")
                    }
                }

            }
        }
    }

    /**
     * Checks the form and publishes it; each check that fails shows a toast and stops. The checks
     * run in this order: resources, end time for type 2, daily amount for type 0, subject, then
     * children.
     */
    private fun checkUserInfo() {
        if (CreateListenTaskActivity.mSelectResAll.isEmpty()) {
            StandToastUtil.showMsg(getString(R.string.please_add_task_res))
            return
        }
        // An empty name defaults to the first selection's topic name; the list is known to be
        // non-empty here.
        if (findViewById<EditText>(R.id.edt_task_name)
                .text.isEmpty()
        ) {
            findViewById<EditText>(R.id.edt_task_name)
                .setText(CreateListenTaskActivity.mSelectResAll[0].topicName)
        }
        if (mTaskType != null && mTaskType == 2) {
            if (TextUtils.isEmpty(mPresenter?.getEndTime())) {
                StandToastUtil.showMsg(getString(R.string.task_end_time_null))
                return
            }
        }
        if (mTaskType != null && mTaskType == 0) {
            if (mPresenter?.getSelectEveryDay() == -1) {
                StandToastUtil.showMsg(getString(R.string.please_select_daily_play))
                return
            }
        }
        if (mPresenter?.getSelectSubject() == -1) {
            StandToastUtil.showMsg(getString(R.string.please_select_subject_btn))
            return
        }
        // Builds the id string only when no screen has set one. Each resIds gets a trailing comma,
        // and the final comma is dropped, so "1,2" and "3" give "1,2,3". This cannot fail on an
        // empty string, because the list was checked above.
        if (CreateListenTaskActivity.mResIds == null) {
            var resIds = ""
            CreateListenTaskActivity.mSelectResAll.forEach {
                resIds = "$resIds${it.resIds},"
            }
            CreateListenTaskActivity.mResIds = resIds.substring(0, resIds.length - 1)
        }
        if (TextUtils.isEmpty(mPresenter?.getSelectedChildrenIds())) {
            StandToastUtil.showMsg(getString(R.string.please_select_children_btn))
            return
        }

        // A type 1 task gets today's end time from the presenter, since updateFuncShow cleared any
        // end time for this type.
        if (1 == mTaskType) {
            mPresenter?.setEdnTime(
                mPresenter?.getToDayEndTime()
                    ?: ""
            )
        }
        mTaskName = findViewById<EditText>(R.id.edt_task_name).text.toString()
        val editText = findViewById<LearningLeadView>(R.id.learn_view).getEditText()
        val time = findViewById<LearningLeadView>(R.id.learn_view).voiceDuration

        // The whole selection list is also sent as JSON. If the presenter returns null children
        // ids, the "?: return" leaves without sending.
        mPresenter?.createStudyTask(
            CreateListenTaskActivity.mResIds ?: "",
            mTaskType ?: 1,
            mTaskName ?: "",
            editText ?: "",
            getAudioNameList(),
            time,
            ClassOrJsonUtils.toJson(CreateListenTaskActivity.mSelectResAll),
            mPresenter?.getSelectedChildrenIds() ?: return
        )
    }

    /**
     * Lets another screen set the task name once it has resolved it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTaskName(event: UpdateTaskNameEvent) {
        findViewById<EditText>(R.id.edt_task_name).setText(event.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideSoftBroadType(event: HideSoftBroadEvent) {
        // The keyboard is hidden only when the event's flag is false.
        if (!event.type) {
            this@CreateFamilyTaskActivity.hideSoftBroad()
        }
    }

    /**
     * Total resource count of the selection, the sum of every resCount. updateLongTimeTask uses it
     * to estimate the finishing date.
     */
    override fun getSelectResCount(): Int {
        var count = 0
        val resIterator = CreateListenTaskActivity.mSelectResAll.iterator()
        while (resIterator.hasNext()) {
            val next = resIterator.next()
            count += next.resCount
        }
        return count
    }

    override fun getTaskName(): String {
        return findViewById<EditText>(R.id.edt_task_name).text.toString()
    }

    /**
     * On success, shows a toast, clears the shared selection, closes this screen and opens a new
     * copy of it, so the user lands on an empty form. On failure, shows the returned message.
     */
    override fun onCreateType(type: Boolean?, message: String?, data: Long?) {
        if (type == true) {
            StandToastUtil.showNewMsg(R.string.tv_published_success)
            CreateListenTaskActivity.mSelectResAll.clear()
            finish()
            startActivity(Intent(this, CreateFamilyTaskActivity::class.java))
        } else {
            StandToastUtil.showNewMsg(message.toString())
        }
    }

    /**
     * Called by the presenter after a task type is picked. It stores the code and re-lays out the
     * rows for it.
     */
    override fun updateSelectTaskType(code: Int) {
        mTaskType = code
        updateFuncShow()
    }

    override fun showNetError(show: Boolean) {
        //显示没网.
        if (show) {
            emptyLayout?.vis()
        } else {
            emptyLayout?.gone()
        }
    }

    /**
     * The child-selection row appears only when the family has more than one child; with zero or
     * one it stays hidden.
     */
    override fun resultGetAllChildren(data: List<FamilyUserResponse.StudentBean>) {
        // 只有一个孩子时隐藏选择孩子入口
        if (data.size > 1) {
            findViewById<ConstraintLayout>(R.id.mod_student).vis()
        } else {
            findViewById<ConstraintLayout>(R.id.mod_student).gone()
        }
    }

    /**
     * This counts the comma-separated ids in each resIds rather than resCount, so the number shown
     * can differ from getSelectResCount if the two disagree.
     */
    private fun showAddAudioResName() {
        if (CreateListenTaskActivity.mSelectResAll.isEmpty()) {
            findViewById<BSYDrawableTextView>(R.id.tv_audio_name).text = ""
        } else {
            var count = 0
            val resIterator = CreateListenTaskActivity.mSelectResAll.iterator()
            while (resIterator.hasNext()) {
                val next = resIterator.next()
                count += next.resIds.split(",").size
            }
            findViewById<BSYDrawableTextView>(R.id.tv_audio_name)
                .text = mContext.getString(R.string.sum_set)
                .replace("_", count.toString())
        }
    }

    /**
     * Clears the selection shared through CreateListenTaskActivity, so the next task starts with
     * no resources and no prebuilt id string.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        CreateListenTaskActivity.mSelectResAll.clear()
        CreateListenTaskActivity.mResIds = null
    }

    /**
     * Topic names joined with commas, with a null name becoming an empty entry. It is sent as the
     * audio name list at publish.
     */
    private fun getAudioNameList(): String {
        return CreateListenTaskActivity.mSelectResAll.joinToString(
            separator = ",",
            transform = { it -> it.topicName ?: "" })
    }

    /**
     * Sets the task-type label and row visibility for mTaskType; a value other than 0, 1 or 2
     * changes nothing. Types 1 and 2 both clear the end time, so a date picked under another type
     * does not carry over.
     */
    private fun updateFuncShow() {
        when (mTaskType) {
            1 -> {
                findViewById<TextView>(R.id.tv_task_type).text =
                    mContext.getString(R.string.listen_study_task_type_the_day)
                findViewById<ConstraintLayout>(R.id.mod_end_time).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.mod_daily).visibility = View.GONE
                findViewById<TextView>(R.id.tv_task_sub_content).visibility = View.GONE

                mPresenter?.setEdnTime("")
                findViewById<TextView>(R.id.tv_end_time).text = ""
            }
            2 -> {
                findViewById<TextView>(R.id.tv_task_type).text =
                    mContext.getString(R.string.listen_study_task_type_repeat)
                findViewById<ConstraintLayout>(R.id.mod_end_time).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.mod_daily).visibility = View.GONE
                findViewById<TextView>(R.id.tv_task_sub_content).visibility = View.GONE

                mPresenter?.setEdnTime("")
                findViewById<TextView>(R.id.tv_end_time).text = ""
            }
            0 -> {
                findViewById<TextView>(R.id.tv_task_type).text =
                    mContext.getString(R.string.listen_study_task_type_long_time)
                findViewById<ConstraintLayout>(R.id.mod_end_time).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.mod_daily).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_task_sub_content).visibility = View.VISIBLE
                updateLongTimeTask()
            }
        }
    }

    /**
     * For type 0 tasks, shows the daily amount and an estimated finishing date, and stores that
     * date as the end time.
     */
    private fun updateLongTimeTask() {
        val mlit = getSelectResCount()
        findViewById<TextView>(R.id.tv_daily_sum).setTextColor(Color.rgb(0, 0, 0))
        findViewById<TextView>(R.id.tv_daily_sum).text =
            mContext.getString(R.string.sum_set)
                .replace("_", "${mPresenter?.getSelectEveryDay()}")
        // With no resources selected, the estimate is always one day ahead, and no end time is
        // stored.
        if (mlit == 0) {
            val nowDateAfterForDay = TimeUtils.getNowDateAfterForDay(1)
            findViewById<TextView>(R.id.tv_expected_time).text =
                if (nowDateAfterForDay == null) {
                    mContext.getString(R.string.time_error)
                } else {
                    mContext.getString(R.string.time_cs_calculation)
                        .replace("-", nowDateAfterForDay.split(" ")[0])
                        .replace("*", "1")
                }
        } else {
            // The day count is the ceiling of total resources divided by the daily amount. For
            // example, 7 resources at 3 a day leave a remainder of 1, so the count is (7 - 1) / 3
            // + 1 = 3 days. If the presenter is null, the daily amount falls back to 1.
            val otherDay = mlit % (mPresenter?.getSelectEveryDay() ?: 1)
            val day = (mlit - otherDay) / (mPresenter?.getSelectEveryDay() ?: 1) + if (otherDay == 0) {
                0
            } else {
                1
            }
            val nowDateAfterForDay = TimeUtils.getNowDateAfterForDay(day)
            findViewById<TextView>(R.id.tv_expected_time).text =
                if (nowDateAfterForDay == null) {
                    mContext.getString(R.string.time_error)
                } else {
                    mContext.getString(R.string.time_cs_calculation)
                        .replace("-", nowDateAfterForDay.split(" ")[0])
                        .replace("*", day.toString())
                }

            //预计完成时间
            mPresenter?.setEdnTime(TimeUtils.getNowDateAfterForDay(day))
        }
    }

    /**
     * Called from the no-network layout; it simply repeats the child-list request from initData.
     */
    override fun retry() {
        if (mPresenter != null) {
            mPresenter?.requestAllChildren()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Lets code outside this screen show or hide the same loading dialog the presenter uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadingStateChange(event: LoadingStateEvent) {
        if (event.showLoading) {
            this.showLoadView()
        } else {
            this.hideLoadView()
        }
    }
}
