/*
 * Creates or edits a student showcase activity for one class. It reads a required class and an
 * optional existing activity from the launching intent, and fills the form from the activity when
 * one is given. Each picker stores its result in a position index or a TimeBean/weekday field and
 * echoes it into its label. Saving checks the required fields in order. It then asks
 * StudentActionEditPresenter to update when an activity was passed in, or to create otherwise, and
 * the presenter answers through the StudentActionEditView callbacks, which close the screen on
 * success. EventBus subscriptions, registered in initView and dropped in onDestroy, drive the
 * loading dialog and keyboard hiding.
 */
package com.xa.heard.ui.school.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.eventbus.listentask.HideSoftBroadEvent
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.ui.school.bean.TimeBean
import com.xa.heard.ui.school.dialog.ChooseClassStudentDialog
import com.xa.heard.ui.school.dialog.ChooseDateDialog
import com.xa.heard.ui.school.dialog.ChooseDateSomeDialog
import com.xa.heard.ui.school.dialog.StudentActionCommonOption
import com.xa.heard.ui.school.dialog.dialogChooseTimePeriod
import com.xa.heard.ui.school.dialog.dialogChooseTimes
import com.xa.heard.ui.school.dialog.showStudentActionCommonBottomDialog
import com.xa.heard.ui.school.presenter.StudentActionEditPresenter
import com.xa.heard.ui.school.view.StudentActionEditView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.BSYDrawableTextView
import com.xa.heard.widget.TitleBar
import com.xa.heard.widget.study.LearningLeadView

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements StudentActionEditView so the presenter can toggle the loading dialog and report
 * create or update results back to this screen.
 */
class StudentActionEditActivity : AActivity(), StudentActionEditView {

    /**
     * Index into audioPlayOrders; restored from StudentActionBean.sort and sent unchanged as the
     * order value.
     */
    internal var currentAudioPlayOrderPosition = 0
    /**
     * Index into audioPlayStartSettings; restored from startType and sent unchanged as the start
     * type.
     */
    internal var currentAudioPlayStartSettingsPosition = 0
    /**
     * Index into classifies; restored by parsing the bean's activityClassify text and sent as the
     * classify value.
     */
    internal var currentClassifyPosition = 0

    /**
     * Index into types that decides how the cycle is picked and shown: 0 is a date range with
     * chosen weekdays, 1 is a single date whose weekday is derived. The setter does not run for
     * the initial 0, so the title keeps the layout's text until a value is assigned.
     */
    private var currentTypePosition = 0
        //  0 - 是否周期显示  1不周期显示
        set(type) {
            field = type
            // runOnUiThread runs the block at once when already on the main thread, as in initView
            // and the dialog callbacks, and posts it otherwise.
            runOnUiThread {
                if (type == 0) {
                    findViewById<TextView>(R.id.tv_show_period_title)?.text = "作品展播周期: "
                } else {
                    findViewById<TextView>(R.id.tv_show_period_title)?.text = "作品展播日期: "
                }
            }
        }

    private val classBean by lazy {
        // The class extra is required; if it is missing, the !! throws on first use, for example
        // as soon as mStudentIds is assigned. toInstance always puts it.
        intent?.getParcelableExtra<ManageCreateClassBean>("classBean")!!
    }

    private val studentActionNullable by lazy {
        // Null means create mode; non-null fills the form in initView and makes save send an
        // update carrying its id.
        intent?.getParcelableExtra<StudentActionBean>("studentAction")
    }

    private var mStudentIds = ""
        set (studentIds) {
            field = studentIds
            // Every assignment refreshes the student label with the class name and the count from
            // getStudentCount, so assigning "" shows zero students.
            findViewById<BSYDrawableTextView>(R.id.tv_student)?.text = mContext.getString(R.string.m_class_n_person, classBean.getGradeClasses(), getStudentCount(studentIds))
        }

    /**
     * List order defines the classify codes: the selected index is what gets saved and what a
     * stored activityClassify is parsed back into.
     */
    internal val classifies by lazy {
        mutableListOf(
            StudentActionCommonOption(getString(R.string.early_reading_lead_reading)),
            StudentActionCommonOption(getString(R.string.tell_a_story)),
            StudentActionCommonOption(getString(R.string.explain_the_viewpoint)),
            StudentActionCommonOption(getString(R.string.read_composition_aloud)),
            StudentActionCommonOption(getString(R.string.other_displays))
        )
    }

    /**
     * Position 0 is the long-term type and 1 the single one; the rest of the screen tests
     * currentTypePosition == 0 to take the long-term path.
     */
    private val types by lazy {
        mutableListOf(
            StudentActionCommonOption( getString(R.string.long_term_sustained_activities)),
            StudentActionCommonOption( getString(R.string.single_temporary_event))
        )
    }


    /**
     * Chosen activity cycle: a start and end date for the long-term type, the same day as start
     * and end for the single type. Null means not chosen, which blocks both saving and opening the
     * time-period picker.
     */
    internal var showCycleTime: TimeBean? = null


    //展播时段
    internal var showPeriod: TimeBean? = null


    //单个点位最长播放时长 默认3分钟 对应下标从0-9
    internal var currentMinutesPosition = 2

    /**
     * Labels "1" through "10", so index i stands for i+1 minutes; the default index 2 shows "3"
     * and is sent as 3.
     */
    internal val minutes by lazy {
        ArrayList<StudentActionCommonOption>().apply {
            for (i in 1..10) {
                add(StudentActionCommonOption(i.toString()))
            }
        }
    }

    private val audioPlayStartSettings by lazy {  //0-手动操作开始  1-定时时间开始
        mutableListOf(
            StudentActionCommonOption( getString(R.string.remote_control_button_start)),
            StudentActionCommonOption( getString(R.string.automatically_start_at_the_designated_time))
        )
    }

    private val audioPlayOrders by lazy {  //0-教师指定 1-提交顺序 2-点赞数 3-系统随机
        mutableListOf(
            StudentActionCommonOption( getString(R.string.teacher_designated)),
            StudentActionCommonOption( getString(R.string.submission_sequence)),
            StudentActionCommonOption( getString(R.string.like_count)),
            StudentActionCommonOption( getString(R.string.system_random))
        )
    }

    //Calendar展播周期星期展示
    internal var weekdays = ""
    /**
     * Turns the stored weekday list (comma-separated, Sunday as 0) into display names, dropping
     * entries that aren't integers or fall outside 0..6. For example "0,3,6" gives 周日、周三、周六.
     */
    internal fun weekdaysToShowString(): String {
        if (weekdays.isEmpty()) {
            return ""
        }
        val weekStrings = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        return weekdays.split(",").mapNotNull { it.toIntOrNull() }.filter {
            it in 0..6
        }.map {
            weekStrings[it]
        }.joinToString("、")
    }

    /**
     * Builds the request form by shifting each valid day up by one, so Sunday becomes 1 and
     * Saturday 7. For example "0,3,x,9" gives "1,4" because "x" and 9 are filtered out.
     */
    private fun weekdaysToRequestString(): String {
        if (weekdays.isEmpty()) {
            return ""
        }
        return weekdays.split(",").mapNotNull { it.toIntOrNull() }.filter {
            it in 0..6
        }.map {
            // 周日0 -> 1
            it+1
        }.joinToString(",")
    }

    private lateinit var studentActionEditPresenter: StudentActionEditPresenter

    /**
     * The content view must be set before any findViewById below; the presenter and the EventBus
     * registration follow so the subscribers are live while dialogs load.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_student_action_edit)
        studentActionEditPresenter = StudentActionEditPresenter.newInstance(this)
        studentActionEditPresenter.setmContext(mContext)

        EventBus.getDefault().register(this)

        initTitleBar(mContext.getString(R.string.tv_student_show))
        findViewById<LearningLeadView>(R.id.learn_view)?.setTitle(mContext.getString(R.string.action_rule))
        // Edit mode copies each stored field into state and into its label; assigning mStudentIds
        // and currentTypePosition here also runs their setters.
        studentActionNullable?.let { studentActionBean ->
            findViewById<EditText>(R.id.edt_action_name)?.setText(studentActionBean.name)
            // A non-numeric activityClassify keeps the default index 0.
            currentClassifyPosition = studentActionBean.activityClassify.toIntOrNull() ?: currentClassifyPosition
            findViewById<BSYDrawableTextView>(R.id.tv_action_classify)?.text = classifies[currentClassifyPosition].name

            mStudentIds = studentActionBean.stuIds
            currentTypePosition = studentActionBean.activityType

            findViewById<BSYDrawableTextView>(R.id.tv_action_type)?.text = types[currentTypePosition].name

            showCycleTime= studentActionBean.cycleDate
            // Long-term cycles are shown as a date range, single ones as one date.
            if (currentTypePosition == 0) {
                findViewById<BSYDrawableTextView>(R.id.tv_show_period)?.let {
                    it.text = showCycleTime?.getYearMonthDayContentPeriod() ?: ""
                }
            } else {
                findViewById<BSYDrawableTextView>(R.id.tv_show_period)?.let {
                    it.text = showCycleTime?.getYearMonthDayContent() ?: ""
                }
            }
            weekdays = studentActionBean.showWeek
            showPeriod = studentActionBean.periodTime


            findViewById<BSYDrawableTextView>(R.id.tv_show_segment).let {
                it.text = "${weekdaysToShowString()} ${showPeriod?.content ?: ""}"
            }

            // Stored maxDuration is in minutes while the index is zero-based, so 3 minutes maps to
            // index 2.
            currentMinutesPosition = studentActionBean.maxDuration - 1
            findViewById<BSYDrawableTextView>(R.id.tv_max_duration)?.text = mContext.getString(R.string.n_duration, minutes[currentMinutesPosition].name)

            currentAudioPlayStartSettingsPosition = studentActionBean.startType
            findViewById<BSYDrawableTextView>(R.id.tv_start_setting)?.text = audioPlayStartSettings[currentAudioPlayStartSettingsPosition].name
            currentAudioPlayOrderPosition = studentActionBean.sort
            findViewById<BSYDrawableTextView>(R.id.tv_order_setting)?.text = audioPlayOrders[currentAudioPlayOrderPosition].name

            // A zero demandDuration means the rule is text and goes into the edit field; otherwise
            // demand and the duration are handed to the voice display.
            if (studentActionBean.demandDuration == 0L) {
                findViewById<LearningLeadView>(R.id.learn_view)?.setEditText(studentActionBean.demand)
            } else {
                findViewById<LearningLeadView>(R.id.learn_view)?.showVoice(studentActionBean.demand, studentActionBean.demandDuration.toInt())
            }
        }
        // Repeated outside the edit block so a new activity shows the default labels: first
        // classify, long-term type, 3 minutes, first start setting and first order.
        findViewById<BSYDrawableTextView>(R.id.tv_action_classify)?.text = classifies[currentClassifyPosition].name
        findViewById<BSYDrawableTextView>(R.id.tv_action_type)?.text = types[currentTypePosition].name
        findViewById<BSYDrawableTextView>(R.id.tv_max_duration)?.text = mContext.getString(R.string.n_duration, minutes[currentMinutesPosition].name)
        findViewById<BSYDrawableTextView>(R.id.tv_start_setting)?.text = audioPlayStartSettings[currentAudioPlayStartSettingsPosition].name
        findViewById<BSYDrawableTextView>(R.id.tv_order_setting)?.text = audioPlayOrders[currentAudioPlayOrderPosition].name

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        //标题栏保存按钮
        mTitleBar?.setRightText(mContext.getString(R.string.tv_save))

        //返回
        mTitleBar?.setLeftClickBack(true)

        //保存活动
        mTitleBar?.setRightOnclick(object : TitleBar.RightCallBack {
            override fun onClick() {
                // Checks run in this order and stop at the first gap with a toast: name, students,
                // cycle, then period. Rule text and voice are optional and fall back to "" and 0.
                val actionName = findViewById<EditText>(R.id.edt_action_name)?.text?.toString() ?: ""
                if (actionName.isEmpty()) {
                    StandToastUtil.showNewMsg("活动名称未填写")
                    return
                }
                if (TextUtils.isEmpty(mStudentIds)) {
                    StandToastUtil.showNewMsg("请添加活动对象")
                    return
                }
                if (showCycleTime == null) {
                    StandToastUtil.showNewMsg("请选择活动周期")
                    return
                }
                if (showPeriod == null) {
                    StandToastUtil.showNewMsg("请选择展播时段")
                    return
                }

                val rule = findViewById<LearningLeadView>(R.id.learn_view)?.getEditText()
                val audioLength = findViewById<LearningLeadView>(R.id.learn_view)?.getVoiceDuration()
                // An existing activity is updated by its id; otherwise a new one is created. Both
                // requests send the minutes as index + 1 and the weekdays in request form, and the
                // null checks above cover the !! on cycle and period.
                studentActionNullable?.let { studentActionBean ->
                    //更新

                    studentActionEditPresenter.requestUpdateStudentAction(
                        studentActionBean.id, classBean.id, classBean.getGradeClasses(),
                        classBean.deviceId,
                        actionName, currentClassifyPosition, mStudentIds, getStudentCount(mStudentIds), currentTypePosition, showCycleTime!!, showPeriod!!,
                        weekdaysToRequestString(), (currentMinutesPosition + 1), currentAudioPlayStartSettingsPosition, currentAudioPlayOrderPosition, rule
                            ?: "", audioLength ?: 0
                    )
                } ?: run {
                    //保存
                    studentActionEditPresenter.requestCreateStudentAction(
                        classBean.id, classBean.getGradeClasses(),
                        classBean.deviceId,
                        actionName, currentClassifyPosition, mStudentIds, getStudentCount(mStudentIds), currentTypePosition, showCycleTime!!, showPeriod!!,
                        weekdaysToRequestString(), (currentMinutesPosition + 1), currentAudioPlayStartSettingsPosition, currentAudioPlayOrderPosition, rule
                            ?: "", audioLength ?: 0
                    )
                }
            }
        })

        //活动名称
        InputFilterUtils.setEditTextInfoStringCHNENNUM(findViewById(R.id.edt_action_name), 100, false)

        //活动分类
        findViewById<ConstraintLayout>(R.id.cl_action_classify)?.setOnClickListener {
            // The callback stores the picked index and refreshes the label; its second argument is
            // not used here.
            showStudentActionCommonBottomDialog(
                mContext,
                getString(R.string.action_classify),
                currentClassifyPosition,
                classifies
            ) { position, _ ->
                currentClassifyPosition = position
                findViewById<BSYDrawableTextView>(R.id.tv_action_classify)?.text = classifies[currentClassifyPosition].name
            }
        }

        //活动类型
        findViewById<ConstraintLayout>(R.id.cl_action_type)?.setOnClickListener {
            showStudentActionCommonBottomDialog(
                mContext,
                getString(R.string.action_type),
                currentTypePosition,
                types
            ) { position, _ ->
                currentTypePosition = position
                findViewById<BSYDrawableTextView>(R.id.tv_action_type)?.text = types[currentTypePosition].name
                // Switching type clears cycle, period and weekdays because a range and a single
                // date are picked and described differently, so the user must choose them again
                // before saving. getYearMonthDayContent on the cleared null value yields "".
                showCycleTime = null
                findViewById<BSYDrawableTextView>(R.id.tv_show_period).let {
                    it.text = showCycleTime?.getYearMonthDayContent() ?: ""
                }
                showPeriod = null
                weekdays = ""
                findViewById<BSYDrawableTextView>(R.id.tv_show_segment).let {
                    it.text = ""
                }
            }
        }

        //单个点位最长播放时长
        findViewById<ConstraintLayout>(R.id.cl_max_duration)?.setOnClickListener {
            // The picked index maps to minutes through the minutes list, so position 9 means 10
            // minutes.
            dialogChooseTimes(
                mContext,
                getString(R.string.max_duration_is_10_minutes),
                currentMinutesPosition,
                minutes
            ) { position, _ ->
                currentMinutesPosition = position
                findViewById<BSYDrawableTextView>(R.id.tv_max_duration)?.let {
                    it.text = mContext.getString(
                        R.string.n_duration,
                        minutes[currentMinutesPosition].name
                    )
                }
            }
        }

        //作品播放设置
        findViewById<ConstraintLayout>(R.id.cl_start_setting)?.setOnClickListener {
            showStudentActionCommonBottomDialog(
                mContext,
                getString(R.string.start_playing_settings_for_the_work),
                currentAudioPlayStartSettingsPosition,
                audioPlayStartSettings
            ) { position, _ ->
                currentAudioPlayStartSettingsPosition = position
                findViewById<BSYDrawableTextView>(R.id.tv_start_setting)?.text = audioPlayStartSettings[currentAudioPlayStartSettingsPosition].name
            }
        }

        //展播顺序设置
        findViewById<ConstraintLayout>(R.id.cl_order_setting)?.setOnClickListener {
            showStudentActionCommonBottomDialog(
                mContext,
                getString(R.string.order_setting_for_exhibition_of_works),
                currentAudioPlayOrderPosition,
                audioPlayOrders
            ) { position, _ ->
                currentAudioPlayOrderPosition = position
                findViewById<BSYDrawableTextView>(R.id.tv_order_setting)?.text = audioPlayOrders[currentAudioPlayOrderPosition].name
            }
        }

        //作品展播周期
        findViewById<ConstraintLayout>(R.id.cl_show_period)?.setOnClickListener {
            Log.d("周期", "cl_show_period")
            // Long-term uses a range dialog seeded with the current start and end, or today for
            // both when nothing is chosen yet.
            if (currentTypePosition == 0) {
                //长期
                ChooseDateSomeDialog.build(User.orgId(), mContext, null, null, showCycleTime?.start ?: Date(), showCycleTime?.end ?: Date()){ newStartDay, newEndDay->
                    showCycleTime = TimeBean(newStartDay, newEndDay)

                    findViewById<BSYDrawableTextView>(R.id.tv_show_period).text = showCycleTime?.getYearMonthDayContentPeriod()
                }.show()
            } else {
                //单次
                ChooseDateDialog.build(User.orgId(), mContext, false, selectDate = listOf(DateBean(showCycleTime?.start ?: Date()))) {
                    // Only the first selected date is used. It is copied into new Date objects and
                    // stored as both start and end; an empty selection leaves the cycle unchanged.
                    if (it.isNotEmpty()) {
                        showCycleTime = TimeBean(Date(it.first().date.time), Date(it.first().date.time))

                        findViewById<BSYDrawableTextView>(R.id.tv_show_period).text = showCycleTime?.getYearMonthDayContent() ?: ""
                    }
                }.show()
            }
        }

        //展播时段
        findViewById<ConstraintLayout>(R.id.cl_show_segment)?.setOnClickListener {
            // The period picker needs the cycle to work out which weekdays to exclude, so it
            // refuses to open without one.
            if (showCycleTime == null) {
                StandToastUtil.showNewMsg("请选择活动周期")
                return@setOnClickListener
            }
            val isLongTime = currentTypePosition == 0
            val excludedWeekDays = showCycleTime!!.getExcludedWeekDays()
            dialogChooseTimePeriod(mContext, isLongTime, excludedWeekDays, showPeriod ?: TimeBean(), weekdays) { newShowPeriod, newWeekdays ->
                showPeriod = newShowPeriod
                // Long-term keeps the weekdays picked in the dialog; single ignores them and
                // derives one day from the cycle.
                if (currentTypePosition == 0) {
                    weekdays = newWeekdays
                } else {
                    //单次：取结束日期的星期，周日为0
                    val instance = Calendar.getInstance()
                    instance.time = showCycleTime!!.end
                    val dayOfWeek = instance.get(Calendar.DAY_OF_WEEK)
                    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                    // subtracting one gives the 0..6 scheme used by weekdays. A Wednesday end date
                    // gives "3", shown as 周三 and sent as "4".
                    weekdays = Math.max(dayOfWeek - 1, 0).toString()
                }

                findViewById<BSYDrawableTextView>(R.id.tv_show_segment).let {
                    val sb = StringBuilder("")
                    // Only long-term activities show the weekday names before the period text.
                    if (currentTypePosition == 0) {
                        sb.append(weekdaysToShowString()).append(" ")
                    }
                    it.text = sb.append(showPeriod?.content ?: "").toString()
                }
            }
        }


        findViewById<ConstraintLayout>(R.id.cl_student)?.setOnClickListener {
            // The dialog is seeded with the current ids. A class without students clears the
            // selection; otherwise the returned ids replace it, and the label updates through the
            // mStudentIds setter.
            ChooseClassStudentDialog.build(mContext, classBean.id.toString(), mStudentIds,
                classNoStudent = {
                    mStudentIds = ""
                    StandToastUtil.showNewMsg(getString(R.string.class_no_student))
                },
                classStudent = { _, studentIds->
                    mStudentIds = studentIds
                }
            )
        }

    }

    override fun onStop() {
        super.onStop()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering matches the register call in initView. A ChangeSelectStudentEvent with
        // these arguments is then posted on every destroy, for any subscriber that listens to it.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(ChangeSelectStudentEvent(false, listOf(), null, true))
    }

    /**
     * The class-student and date dialogs post these around their loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadingDialog(event: LoadingStateEvent) {
        if (event.showLoading) showLoadingDialog()
        else hideLoadingDialog()
    }

    /**
     * The rule view posts this when it switches to recording.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideSoftBroadType(event: HideSoftBroadEvent) {
        if (!event.type) {
            hideSoftBroad()
        }
    }

    /**
     * Counts the non-empty comma-separated ids: "12,34," gives 2 and "" gives 0.
     */
    private fun getStudentCount(ids: String): Int {
        return ids.split(",").filter {  it.isNotEmpty() }.size
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
    /**
     * An empty errorMsg means success: listeners get a StudentActionsChangeEvent, a toast shows
     * and the screen closes. Any other message leaves the form open with its input intact.
     */
    override fun responseCreateStudentAction(errorMsg: String) {
        if (errorMsg.isEmpty()) {
            EventBus.getDefault().post(StudentActionsChangeEvent())
            StandToastUtil.showNewMsg(getString(R.string.save_activity_success))
            finish()
        }
    }

    /**
     * Handles success the same way as create.
     */
    override fun responseUpdateStudentAction(errorMsg: String) {
        if (errorMsg.isEmpty()) {
            EventBus.getDefault().post(StudentActionsChangeEvent())
            StandToastUtil.showNewMsg(getString(R.string.save_activity_success))
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun toInstance(context: Context, bean: ManageCreateClassBean, studentAction: StudentActionBean? = null) {

            // Omitting studentAction opens the screen in create mode; passing one opens it for
            // editing that activity.
            val intent = Intent(context, StudentActionEditActivity::class.java)
            intent.putExtra("classBean", bean)
            intent.putExtra("studentAction", studentAction)
            context.startActivity(intent)

        }
    }
}
