/*
 * Shows a month calendar for picking a day in one of three task modes, and lists the current study
 * child's tasks for the chosen day under it. initView reads the mode from the intent and seeds
 * currentDate from the matching selection held on StudentCalenderHelper. initData then builds the
 * calendar adapter, attaches it to the MonthPager and sets up the task list. Page changes request
 * the month's tasks and, depending on the shown month, one day's tasks. The StudentCalenderView
 * callbacks insertMarkData and searchTaskList add calendar marks and fill the list. The confirm
 * click writes currentDate back to the helper and raises its update flag only when the date
 * changed.
 */
package com.xa.heard.ui.listeningtask.activity.student

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ldf.calendar.Utils
import com.ldf.calendar.component.CalendarAttr
import com.ldf.calendar.component.CalendarViewAdapter
import com.ldf.calendar.interf.OnSelectDateListener
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.Calendar
import com.ldf.calendar.view.MonthPager
import com.xa.heard.AActivity
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.adapter.StudentSearchDateTaskAdapter
import com.xa.heard.ui.listeningtask.presenter.student.StudentCalenderPresenter
import com.xa.heard.ui.listeningtask.utils.StudentCalenderHelper
import com.xa.heard.ui.listeningtask.view.student.StudentCalenderView
import com.xa.heard.ui.questionbank.activity.QuestionListActivity
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.school.activity.StudentActionDetailStudentActivity
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityCache
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityService
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlType
import com.xa.heard.utils.remotecontrol.engine.impl.zennetra.ZenneTraKeyValue
import com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox.RcuTreZorBoxKeyValue
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult.TaskListData
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.date.CustomDayView
import com.xa.heard.widget.date.TimerTitleBar

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class StudentCalenderActivity : AActivity(), StudentCalenderView {

    /**
     * Assigned in initView, and every task request below goes through it, so initView must run
     * before initData or any listener that calls it.
     */
    private lateinit var mPresenter: StudentCalenderPresenter
    /**
     * The day picked on the calendar, or null when nothing is picked or the picked day was tapped
     * again; confirm copies it into the helper field for mMode.
     */
    private var currentDate: CalendarDate? = null
    /**
     * Its year and month are the ones the calendar is showing: first a no-argument CalendarDate,
     * then a tapped day or the seed date of a newly selected page; insertMarkData compares against
     * it.
     */
    private var mShowDate: CalendarDate? = null
    /**
     * Chooses which helper field is read on open and written on confirm; a value other than the
     * three handled modes leaves currentDate null and makes confirm write nothing.
     */
    private var mMode = StudentCalenderHelper.START_TASK
    private var mCurrentPage = MonthPager.CURRENT_DAY_INDEX
    /**
     * Refreshed from the adapter on each page selection and indexed by pager position modulo its
     * size.
     */
    private var currentCalendars: ArrayList<Calendar> = ArrayList()
    private var calendarAdapter: CalendarViewAdapter? = null
    /**
     * Owned here and handed to the adapter once; searchTaskList changes it in place, so the
     * adapter always sees the same list object.
     */
    private var mTaskList: ArrayList<TaskListData> = arrayListOf()
    private var mAdapter: StudentSearchDateTaskAdapter? = null

    /**
     * Read from StudyTaskShared on each call, so every request carries the child id current at
     * that moment.
     */
    private fun getMSelectedStudentId() = StudyTaskShared.getCurrentStudyTaskChildId()

    private fun initIntentData() {
        // A missing extra falls back to START_TASK.
        mMode = intent.getIntExtra("selectedMode", StudentCalenderHelper.START_TASK)
    }

    override fun initView() {
        super.initView()
        // The layout must be set before any findViewById below, or those lookups find nothing.
        setContentView(R.layout.activity_select_date_t)
        initIntentData()
        mPresenter = StudentCalenderPresenter.newInstance(this)

        mPresenter.setmContext(this)

        // Fixes the pager height at 270 dp, converted to pixels.
        findViewById<MonthPager>(R.id.view_month).setViewHeight(Utils.dpi2px(mContext,270F))

        // Starts from the saved selection of the same mode, so reopening the screen in FINISH_TASK
        // mode shows mSelectFinish as the picked day.
        when (mMode) {
            StudentCalenderHelper.START_TASK -> {
                currentDate = StudentCalenderHelper.mSelectStart
            }
            StudentCalenderHelper.FINISH_TASK -> {
                currentDate = StudentCalenderHelper.mSelectFinish
            }
            StudentCalenderHelper.UN_START_TASK -> {
                currentDate = StudentCalenderHelper.mSelectUnStart
            }
        }

        // Cleared on open so that leaving by the back button, which never reaches the confirm
        // branch, leaves the flag false.
        StudentCalenderHelper.update = false
        // Also calls initCurrentDate, which sets the first title and mShowDate.
        initDateTitleBar()
    }

    private fun initDateTitleBar() {
        findViewById<TimerTitleBar>(R.id.date_title_bar).also {
            it.setTitleBarBackground(R.color.white)
            it.setLeftImage(R.drawable.nav_btn_back_black)
            it.setDateProBackground(R.mipmap.icon_date_left)
            it.setDateNextBackground(R.mipmap.icon_date_right)
            it.setRightText(mContext.getString(R.string.sure))
            // 返回按钮点击事件
            it.setLeftTextOnClick {
                // Back leaves every helper selection and the update flag as they are.
                finish()
            }
            //上一个月
            it.setDateLastBtnOnClick {
                // Moves one page back; onPageSelected then retitles the bar and loads that month.
                findViewById<MonthPager>(R.id.view_month).setCurrentItem(
                    findViewById<MonthPager>(
                        R.id.view_month
                    ).currentItem - 1
                )
            }
            //下一个月
            it.setDateNextBtnOnClick {
                findViewById<MonthPager>(R.id.view_month).setCurrentItem(
                    findViewById<MonthPager>(
                        R.id.view_month
                    ).currentItem + 1
                )
            }
            // 完成按钮点击事件
            it.setRightTextOnclick {
                // Only the helper field of the current mode is compared and written.
                when (mMode) {
                    StudentCalenderHelper.START_TASK -> {
                        // Dates are compared by their string forms, and a null date becomes the
                        // string "null"; when both dates are null this counts as no change, while
                        // clearing a saved day writes null and sets update to true.
                        if(TextUtils.equals(StudentCalenderHelper.mSelectStart.toString(),currentDate.toString())){
                            //没用更改
                            StudentCalenderHelper.update = false
                        } else {
                            StudentCalenderHelper.mSelectStart = currentDate
                            StudentCalenderHelper.update = true
                        }
                    }
                    StudentCalenderHelper.FINISH_TASK -> {
                        if(TextUtils.equals(StudentCalenderHelper.mSelectFinish.toString(),currentDate.toString())){
                            //没用更改
                            StudentCalenderHelper.update = false
                        } else {
                            StudentCalenderHelper.mSelectFinish = currentDate
                            StudentCalenderHelper.update = true
                        }
                    }
                    StudentCalenderHelper.UN_START_TASK -> {
                        if(TextUtils.equals(StudentCalenderHelper.mSelectUnStart.toString(),currentDate.toString())){
                            //没用更改
                            StudentCalenderHelper.update = false
                        } else {
                            StudentCalenderHelper.mSelectUnStart = currentDate
                            StudentCalenderHelper.update = true
                        }
                    }
                }
                // Closes the screen whether or not anything changed.
                finish()
            }
        }

        // Hides the title bar's frame_title_bar_right view.
        findViewById<FrameLayout>(R.id.frame_title_bar_right).visibility = View.GONE

        //初始化月份
        initCurrentDate()
    }

    private fun initCurrentDate() {
        // The first title uses the year and month from Utils, matching the month request made in
        // initData.
        findViewById<TimerTitleBar>(R.id.date_title_bar).setTimerTitle(
            StudentCalenderHelper.returnYearAndMonthTxt(
                this,
                year = Utils.getYear(),
                month = Utils.getMonth()
            )
        )

        mShowDate = CalendarDate()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // initCalendarView must run first: it creates calendarAdapter, and initMonthPager sets
        // that as the pager adapter; reversing them would attach a null adapter.
        initCalendarView()
        initMonthPager()

        // Both click handlers receive the tapped item; the list passed here is mTaskList itself.
        mAdapter = StudentSearchDateTaskAdapter(
            R.layout.item_date_task_layout, mTaskList,
            clickActivity = { _, item ->
                val date = findDate(item.taskInfo.nextShowTime)
                StudentActionDetailStudentActivity.toInstance(
                    mContext,
                    item.taskInfo.id.toString(),
                    date
                )
            },
            clickTask = { _, item ->
                if (RemoteAccessibilityCache.openedControl && !RemoteAccessibilityCache.needTipsGuide && RemoteAccessibilityService.isAccessibilityServiceEnabled(
                        AApplication.getContext()
                    )
                ) {
                    // Guards against stacking a second dialog while one is already showing.
                    if (selectRemoteModeDialog?.isShowing != true) {
                        // The shared tips layout is reused: title and tips text are set, both
                        // answer buttons and both divider lines are shown, and the confirm button
                        // is hidden.
                        selectRemoteModeDialog = CommonTipsDialog(mContext).setControlContentView {
                            it.findViewById<TextView>(R.id.tv_tips_title)?.also { title ->
                                title.text = "选择答题方式"
                                title.setTextColor(mContext.resources.getColor(R.color.color_333333))
                            }
                            it.findViewById<TextView>(R.id.tv_tips)?.also { tips ->
                                tips.text = "触屏作答:将使用点击屏幕完成听学任务\n遥控器作答:将使用遥控器完成听学任务"
                                tips.setTextColor(mContext.resources.getColor(R.color.color_333333))
                            }
                            it.findViewById<TextView>(R.id.tv_start_btn)?.also { startBtn ->
                                startBtn.visibility = View.VISIBLE
                                startBtn.text = "触屏作答"
                            }
                            it.findViewById<TextView>(R.id.tv_end_btn)?.also { endBtn ->
                                endBtn.visibility = View.VISIBLE
                                endBtn.text = "遥控器作答"
                            }

                            it.findViewById<View>(R.id.v_lin_1)?.also { line1 ->
                                line1.visibility = View.VISIBLE
                            }
                            it.findViewById<View>(R.id.v_lin_2)?.also { line2 ->
                                line2.visibility = View.VISIBLE
                            }
                            it.findViewById<TextView>(R.id.tv_confirm_btn)?.also { confirmBtn ->
                                confirmBtn.visibility = View.GONE
                            }
                        }.setLeftCallback {
                            // Left means touch answering; the dialog is dismissed and forgotten
                            // before the task screen opens.
                            selectRemoteModeDialog?.dismiss()
                            selectRemoteModeDialog = null
                            // A sourceType of 2 opens QuestionListActivity; any other value opens
                            // FamilyTaskInfoActivity with the whole item as JSON.
                            if (item.taskInfo.sourceType != 2) {
                                mContext.startActivity<FamilyTaskInfoActivity>(
                                    "task_data" to ClassOrJsonUtils.toJson(item),
                                    "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId()
                                )
                            } else {
                                // Null fields get defaults: empty strings, questionMode "3", and
                                // class_demand_audio is true only for a non-zero duration, with a
                                // null duration counting as 0.
                                mContext.startActivity<QuestionListActivity>(
                                    "class_task_id" to item.taskInfo.id,
                                    "class_res_ids" to (item.taskInfo.resIds ?: ""),
                                    "class_demand" to (item.taskInfo.taskDemand ?: ""),
                                    "class_demand_audio" to ((item.taskInfo.duration?.toInt() ?: 0) != 0),
                                    "select_class_name" to (item.taskInfo.resName ?: ""),
                                    "listen_practice_mode" to (item.taskInfo.questionMode ?: "3"),
                                    "class_hour_model_name" to mContext.resources.getString(R.string.listen_practice_task),
                                    "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId().toString()
                                )
                            }
                        }.setRightCallback {
                            // Right means remote answering: no screen opens here; an event
                            // carrying a short-press task key value for the current remote type
                            // and the item is posted on the default EventBus.
                            selectRemoteModeDialog?.dismiss()
                            selectRemoteModeDialog = null
                            EventBus.getDefault().post(
                                RemoteControlEvent.RemoteControlStartTaskReplyEvent(
                                    when (RemoteControlCache.currentUseRemoteControl) {
                                        RemoteControlType.RcuTreZorBox -> {
                                            RcuTreZorBoxKeyValue.TaskKeyValue(isShortPress = true)
                                        }
                                        RemoteControlType.ZenneTra -> {
                                            ZenneTraKeyValue.TaskKeyValue(isShortPress = true)
                                        }
                                    }, item
                                )
                            )
                        }.setDismissCallback {
                            // Runs however the dialog closes; nulling the reference lets the next
                            // task tap build a fresh dialog.
                            if (selectRemoteModeDialog?.isShowing == true) {
                                selectRemoteModeDialog?.dismiss()
                            }
                            selectRemoteModeDialog = null
                        }
                        selectRemoteModeDialog?.show()
                    }
                } else {
                    // Same routing as the left callback, used when the remote control conditions
                    // are not all met.
                    if (item.taskInfo.sourceType != 2) {
                        mContext.startActivity<FamilyTaskInfoActivity>(
                            "task_data" to ClassOrJsonUtils.toJson(item),
                            "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId()
                        )
                    } else {
                        mContext.startActivity<QuestionListActivity>(
                            "class_task_id" to item.taskInfo.id,
                            "class_res_ids" to (item.taskInfo.resIds ?: ""),
                            "class_demand" to (item.taskInfo.taskDemand ?: ""),
                            "class_demand_audio" to ((item.taskInfo.duration?.toInt() ?: 0) != 0),
                            "select_class_name" to (item.taskInfo.resName ?: ""),
                            "listen_practice_mode" to (item.taskInfo.questionMode ?: "3"),
                            "class_hour_model_name" to mContext.resources.getString(R.string.listen_practice_task),
                            "select_student_id" to StudyTaskShared.getCurrentStudyTaskChildId().toString()
                        )
                    }
                }

            }
        ).also {
            // The list layout must be set up before the adapter, decoration and header are
            // attached.
            RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.rv_task_list), mContext)
            findViewById<RecyclerView>(R.id.rv_task_list).adapter = it
            findViewById<RecyclerView>(R.id.rv_task_list).addItemDecoration(StudentCalenderHelper.getMoveTopDecoration(this))

            // Inflated without a parent and added as the adapter's header view.
            val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_date_select_header, null)
            it.addHeaderView(view)

            // Shown when searchTaskList switches isUseEmpty on for an empty result.
            it.emptyView = StudentCalenderHelper.getEmptyView(this)

            // The first month request uses the Utils year and month, the same month shown in the
            // title at start.
            mPresenter.searchMonthTaskList(
                StudentCalenderHelper.formatRequestMonthData(
                    Utils.getYear(),
                    Utils.getMonth()
                ),
                1, getMSelectedStudentId(), 0, 10000
            )
        }
    }

    /**
     * Must be built by initListener before the adapter is created, since the adapter receives
     * whatever value it holds at that moment.
     */
    private var onSelectDateListener: OnSelectDateListener? = null
    private fun initCalendarView() {
        //自定义布局
        initListener()

        calendarAdapter = CalendarViewAdapter(
            mContext,
            onSelectDateListener,
            CalendarAttr.WeekArrayType.Sunday,
            CustomDayView(
                mContext,
                R.layout.custom_day
            )
        )

        // Calendar type changes get an empty handler here; autoUpdateTaskList reads calendarType
        // itself.
        calendarAdapter?.setOnCalendarTypeChangedListener { type ->

        }
    }

    private fun initListener() {

        // Day taps go to refreshClickDate; taps on a day of another month move the pager by the
        // given offset.
        onSelectDateListener = object : OnSelectDateListener {
            override fun onSelectDate(date: CalendarDate) {
                refreshClickDate(date)
            }

            override fun onSelectOtherMonth(offset: Int) {
                //偏移量 -1表示上一个月 ，1表示下一个月
                findViewById<MonthPager>(R.id.view_month).selectOtherMonth(offset)
            }
        }
    }

    /**
     * 刷新界面
     */
    private fun refreshClickDate(date: CalendarDate) {
        // Tapping the day already picked clears the selection with no new request, so the list
        // keeps showing that day's tasks.
        if (currentDate != null && currentDate!!.year == date.year && currentDate!!.month == date.month && currentDate!!.day == date.day) {
            //再次点击之前已选取的数据
            currentDate = null
            calendarAdapter?.unSelectDate(date)
            return
        }

        // A new pick retitles the bar with its month, becomes mShowDate and requests that day's
        // tasks; a null formatted date is sent as an empty string.
        currentDate = date

        findViewById<TimerTitleBar>(R.id.date_title_bar).setTimerTitle(
            StudentCalenderHelper.returnYearAndMonthTxt(
                this,
                year = date.year,
                month = date.month
            )
        )
        mShowDate = date
        val createTime = StudentCalenderHelper.formatRequestDateData(date)
        mPresenter.searchDateTaskList(createTime?:"", 1, getMSelectedStudentId(), 0, 10000)
    }

    private fun initMonthPager() {
        findViewById<MonthPager>(R.id.view_month).run {
            adapter = calendarAdapter
            // Opens on the pager's current-day page; the page index is the pager's own, not a
            // month number.
            setCurrentItem(MonthPager.CURRENT_DAY_INDEX)

            setPageTransformer(false,
                ViewPager.PageTransformer { page, position ->
                    page.alpha = (Math.sqrt((1 - Math.abs(position)).toDouble()) ).toFloat()
                })
            addOnPageChangeListener(object : MonthPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Stores the position, then rereads the adapter's pages, since the pager
                    // selected a new one.
                    mCurrentPage = position
                    currentCalendars = calendarAdapter!!.getPagers()

                    // The pager position is mapped onto the adapter's pages by modulo; if the
                    // adapter held 3 pages, position 1001 would read page 2.
                    val currentCalendout= (currentCalendars[position % currentCalendars.size].getSeedDate())
                    this@StudentCalenderActivity.findViewById<TimerTitleBar>(R.id.date_title_bar).setTimerTitle(
                        StudentCalenderHelper.returnYearAndMonthTxt(this@StudentCalenderActivity, year = currentCalendout.year, month = currentCalendout.month)
                    )

                    mShowDate = currentCalendout
                    // mShowDate was assigned just above, so the 0 fallbacks are not reached from
                    // this path.
                    mPresenter.searchMonthTaskList(
                        StudentCalenderHelper.formatRequestMonthData(
                            mShowDate?.year?:0, mShowDate?.month?:0
                        ),
                        1, getMSelectedStudentId(), 0, 10000
                    )

                    // The month request only covers the month; this call decides which day's tasks
                    // to load or clears the list.
                    autoUpdateTaskList(currentCalendout)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        // Restores the highlight of a previously saved day, or clears selection through a
        // no-argument CalendarDate when none was saved.
        if (currentDate == null) {
            calendarAdapter?.unSelectDate(CalendarDate())
        } else {
            calendarAdapter?.setSelectDate(currentDate)
        }

        Utils.getInputDayMonthWeekPosition(currentDate?: CalendarDate(),CalendarAttr.WeekArrayType.Sunday)
    }

    private fun autoUpdateTaskList(currentCalendout: CalendarDate?) {
        // A null month leaves the list untouched.
        if (currentCalendout == null) {
            return
        }
        // Only month view reloads the list. If the shown month holds the selected date, that day's
        // tasks are requested; if it is the current calendar month, today's tasks are requested
        // through a fresh CalendarDate. Any other month clears the list.
        when (calendarAdapter?.calendarType) {
            CalendarAttr.CalendarType.MONTH -> {
                if (currentDate != null && (currentCalendout.year == currentDate?.year) && (currentCalendout.month == currentDate?.month)) {
                    val date = currentDate ?: CalendarDate()
                    val createTime = StudentCalenderHelper.formatRequestDateData(date)
                    mPresenter.searchDateTaskList(createTime?:"", 1, getMSelectedStudentId(), 0, 10000)
                } else {
                    if((currentCalendout.month == Utils.getMonth()) && (currentCalendout.year == Utils.getYear())){
                        val date = CalendarDate()
                        val createTime = StudentCalenderHelper.formatRequestDateData(date)
                        mPresenter.searchDateTaskList(createTime?:"", 1, getMSelectedStudentId(), 0, 10000)

                    }else {
                        // Goes through searchTaskList with an empty list, which clears mTaskList
                        // and shows the empty view.
                        searchTaskList(ArrayList())
                    }
                }
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown and resets the calendar library's Utils config.
        Utils.resetConfig()
    }

    override fun insertMarkData(hashMap: HashMap<String, String>) {
        // An empty map adds no marks and triggers no day request.
        if(hashMap.isEmpty()){
            return
        }
        calendarAdapter?.addMarkDate(hashMap)

        // When no selected day is in the shown month, today's date stands in, so the list still
        // loads after the month marks arrive; a shown month holding neither loads nothing.
        val date = currentDate?.takeIf { it.year == mShowDate?.year && it.month == mShowDate?.month } ?: CalendarDate()
        // Only year and month are checked; the day comes from the chosen date, so the picked day
        // wins over the fallback whenever it lies in the shown month.
        if (date.year != mShowDate?.year || date.month != mShowDate?.month) {
            return
        }
        val createTime = StudentCalenderHelper.formatRequestDateData(date)
        mPresenter.searchDateTaskList(createTime?:"", 1, getMSelectedStudentId(), 0, 10000)
    }

    override fun searchTaskList(list: List<TaskListData>) {
        // Each result replaces the list rather than appending, so late responses overwrite earlier
        // ones.
        mTaskList.clear()
        if(list.isEmpty()){
            // An empty result turns on the empty view before refreshing; a non-empty one turns it
            // off.
            mAdapter?.isUseEmpty(true)
            mAdapter?.notifyDataSetChanged()
            return
        }
        mAdapter?.isUseEmpty(false)
        mTaskList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Null whenever no answer-mode dialog exists, because every close path clears it.
     */
    var selectRemoteModeDialog: Dialog? = null

    /**
     * Returns the first yyyy-MM-dd match in src, or null when none is found or matching throws.
     */
    private fun findDate(src: String): String? {
        return try {
            val regex = "\\d{4}-\\d{2}-\\d{2}".toRegex()
            val find = regex.find(src)
            (find?.value)
        } catch (e: Exception) {
            (null)
        }
    }

    companion object {

        /**
         * The mode passed here is the selectedMode extra read back by initIntentData.
         */
        fun toInstance(context: Context, mode: Int) {
            context.startActivity(
                Intent(context, StudentCalenderActivity::class.java)
                    .putExtra("selectedMode", mode)
            )
        }
    }
}
