/*
 * Shows a month calendar where the user picks one day for one of three task selections, marks days
 * that have tasks and lists the chosen day's tasks below it. initView reads the mode extra and
 * preloads currentDate from the matching static field in TSelectCalendar. initData then builds the
 * calendar adapter, the month pager and the task list. The presenter reports back through
 * insertMarkData, which adds the marks and requests the selected day's tasks, and through
 * searchTaskList, which refills the list. The right title text writes currentDate back to the
 * mode's static field, sets TSelectCalendar.update to whether it changed, and closes.
 */
package com.xa.heard.ui.listeningtask.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView

import com.ldf.calendar.Utils
import com.ldf.calendar.component.CalendarAttr
import com.ldf.calendar.component.CalendarViewAdapter
import com.ldf.calendar.interf.OnSelectDateListener
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.Calendar
import com.ldf.calendar.view.MonthPager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.constant.TSelectCalendar
import com.xa.heard.ui.listeningtask.presenter.TSelectDatePresenter
import com.xa.heard.ui.listeningtask.view.TSelectDateView
import com.xa.heard.ui.questionbank.adapter.SearchDateTaskAdapter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.response.SearchTaskListForMonthResponse
import com.xa.heard.widget.date.CustomDayView
import com.xa.heard.widget.date.TimerTitleBar

/**
 * Implements TSelectDateView so the presenter can push marks, task lists and loading state back
 * into this screen.
 */
class TSelectDateActivity : AActivity(),TSelectDateView {

    private var mPresenter : TSelectDatePresenter? = null
    private var calendarAdapter: CalendarViewAdapter? = null
    /**
     * Selected day; null means nothing is selected, e.g. after the user taps the selected day
     * again. This value is written back on confirm.
     */
    private var currentDate: CalendarDate? = null
    /**
     * Date whose month is on screen, taken from the page seed date or the tapped day; used to
     * build the month query when the page changes.
     */
    private var mShowDate: CalendarDate? = null
    private var onSelectDateListener: OnSelectDateListener? = null
    private var mCurrentPage = MonthPager.CURRENT_DAY_INDEX
    private var currentCalendars: ArrayList<Calendar> = ArrayList()
    /**
     * Decides which of TSelectCalendar's three stored dates this screen reads and writes; defaults
     * to START_TASK.
     */
    private var mMode: Int = TSelectCalendar.START_TASK
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in searchTaskList, so the
     * adapter must be notified after each change.
     */
    private var mTaskList: ArrayList<SearchTaskListForMonthResponse.MonthTaskInfo> = ArrayList()
    private var mAdapter: SearchDateTaskAdapter? = null


    /**
     * setContentView must run before any findViewById, and the presenter must exist before
     * initData uses it. A mode outside the three cases leaves currentDate null.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_select_date_t)
        mPresenter= TSelectDatePresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        val monthPager = findViewById<MonthPager>(R.id.view_month)
        // Pager height is 270dp converted to pixels for this device.
        monthPager.setViewHeight(Utils.dpi2px(mContext, 270f))
        mMode =  intent.getIntExtra("selectMode",TSelectCalendar.START_TASK)
        when (mMode) {
            TSelectCalendar.START_TASK -> currentDate =  TSelectCalendar.mSelectStart
            TSelectCalendar.FINISH_TASK-> currentDate =  TSelectCalendar.mSelectFinish
            TSelectCalendar.UN_START_TASK -> currentDate = TSelectCalendar.mSelectUnStart
        }
        // Reset so that update is true only after a confirmed change on this screen.
        TSelectCalendar.update = false
        initDateTitleBar()
    }

    /**
     * initCalendarView must run before initMonthPager, because the pager is given calendarAdapter,
     * which only exists after initCalendarView.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initCalendarView()
        initMonthPager()
        mAdapter =  SearchDateTaskAdapter(R.layout.item_date_task_layout,mTaskList)
        RvUtil.initRvLinear(findViewById(R.id.rv_task_list),mContext)
        findViewById<RecyclerView>(R.id.rv_task_list).adapter = mAdapter
        mPresenter?.let {
            it.getMoveTopDecoration()?.let { decoration ->
                findViewById<RecyclerView>(R.id.rv_task_list).addItemDecoration(decoration)
            }
        }
        // Inflated with a null parent, so the header gets no layout params from the list.
        val headView = LayoutInflater.from(mContext).inflate(R.layout.adapter_date_select_header,null)
        mAdapter?.addHeaderView(headView)
        // The empty view is shown only while searchTaskList has switched isUseEmpty on.
        mAdapter?.setEmptyView(mPresenter?.getEmptyView())

    }

    companion object{
        /**
         * Stores the mode under "selectMode", the same key initView reads.
         */
        fun initIntent(mode : Int,ctx: Context) : Intent{
            val intent = Intent(ctx, TSelectDateActivity::class.java)
            intent.putExtra("selectMode",mode)
            return intent
        }
    }


    //初始化通用的date侧展头
    private fun initDateTitleBar() {
        findViewById<TimerTitleBar>(R.id.date_title_bar).run {
            setTitleBarBackground(R.color.white)
            setLeftImage(R.drawable.nav_btn_back_black)
            setDateProBackground(R.mipmap.icon_date_left)
            setDateNextBackground(R.mipmap.icon_date_right)
            val str = mContext.getString(R.string.sure)
            setRightText(str)
            setLeftTextOnClick {
                finish()
            }
            // Previous and next move the pager by one page; onPageSelected then updates the title
            // and queries the new month.
            setDateLastBtnOnClick {
                this@TSelectDateActivity.findViewById<MonthPager>(R.id.view_month).let { monthPager ->
                    monthPager.currentItem = monthPager.currentItem - 1
                }
            }
            setDateNextBtnOnClick {
                this@TSelectDateActivity.findViewById<MonthPager>(R.id.view_month).let { monthPager ->
                    monthPager.currentItem = monthPager.currentItem + 1
                }
            }
            // Stored and current dates are compared by their toString text, so two nulls also
            // count as equal. If they are equal, update stays false; otherwise the new date, which
            // may be null after a deselect, is stored and update becomes true.
            setRightTextOnclick {
                when(mMode){
                    TSelectCalendar.START_TASK -> {
                        if (TextUtils.equals(TSelectCalendar.mSelectStart.toString(),currentDate.toString())){
                            TSelectCalendar.update = false
                        }else{
                            TSelectCalendar.mSelectStart = currentDate
                            TSelectCalendar.update = true
                        }
                    }
                    TSelectCalendar.FINISH_TASK -> {
                        if (TextUtils.equals(TSelectCalendar.mSelectFinish.toString(),currentDate.toString())){
                            TSelectCalendar.update = false
                        }else{
                            TSelectCalendar.mSelectFinish = currentDate
                            TSelectCalendar.update = true
                        }
                    }
                    TSelectCalendar.UN_START_TASK -> {
                        if (TextUtils.equals(TSelectCalendar.mSelectUnStart.toString(),currentDate.toString())){
                            TSelectCalendar.update = false
                        }else{
                            TSelectCalendar.mSelectUnStart = currentDate
                            TSelectCalendar.update = true
                        }
                    }
                }
                finish()
            }
            // Sets the title to the current year and month before any page is selected.
            initCurrentDate()
        }
    }

    //初始化时间
    private fun initCurrentDate() {
        val year = Utils.getYear()
        val month = Utils.getMonth()
        findViewById<TimerTitleBar>(R.id.date_title_bar).setTimerTitle(
            returnYearAndMonthTxt(year, month)
        )
        mShowDate = CalendarDate()
    }

    /**
     * The template's "-" is replaced by the year and its "*" by the month, both unpadded, so month
     * 5 shows as 5.
     */
    private fun returnYearAndMonthTxt(year : Int,month : Int):String{
        var str =  mContext.getString(R.string.title_year_month_input)
        str = str.replace("-",year.toString())
        str = str.replace("*",month.toString())
        return str
    }

    /**
     * initListener must come first, since the adapter takes onSelectDateListener. Weeks start on
     * Sunday. The month query key is year plus "-" plus the unpadded month, e.g. month 3 gives
     * "-3", unlike the zero-padded day key in insertMarkData.
     */
    private fun initCalendarView() {
        initListener()
        val customDayView = CustomDayView(mContext, R.layout.custom_day)
        calendarAdapter = CalendarViewAdapter(
            mContext,
            onSelectDateListener,
            CalendarAttr.WeekArrayType.Sunday,
            customDayView
        ).apply {
            setOnCalendarTypeChangedListener {
            }
        }
        /** 初始化下标记数据  **/
        mPresenter?.searchMonthTaskList(Utils.getYear().toString() + "-" + Utils.getMonth(),mMode)
    }

    private fun initListener() {
        onSelectDateListener = object : OnSelectDateListener {
            // A tap on any day goes to refreshClickDate.
            override fun onSelectDate(date: CalendarDate) {
                refreshClickDate(date)
            }

            override fun onSelectOtherMonth(offset: Int) {
                //偏移量 -1表示刷新成上一个月数据 ， 1表示刷新成下一个月数据
                findViewById<MonthPager>(R.id.view_month).selectOtherMonth(offset)
            }
        }
    }

    private fun initMonthPager() {
        findViewById<MonthPager>(R.id.view_month).run {
            adapter = calendarAdapter
            currentItem = MonthPager.CURRENT_DAY_INDEX
            // Page alpha is sqrt(1 - |position|): a page half off-screen (0.5) gets about 0.71 and
            // a page fully off-screen gets 0.
            setPageTransformer(
                false
            ) { page, position -> page.alpha = Math.sqrt(1 - Math.abs(position.toDouble())).toFloat() }
            addOnPageChangeListener(object : MonthPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                // The adapter reuses a small set of Calendar pages, so the position is reduced
                // modulo their count; with 3 pagers, position 7 uses index 1. The title, month
                // marks and day list then follow the page's seed date.
                override fun onPageSelected(position: Int) {
                    mCurrentPage = position
                    // The !! relies on the adapter having been assigned a few lines above, before
                    // this listener can fire.
                    currentCalendars = calendarAdapter!!.pagers
                    val calendar = currentCalendars[position % currentCalendars.size]
                    val seedDate = calendar.seedDate
                    val year = seedDate.year
                    val month = seedDate.month
                    this@TSelectDateActivity.findViewById<TimerTitleBar>(R.id.date_title_bar).setTimerTitle(
                       returnYearAndMonthTxt(year, month)
                    )
                    mShowDate = seedDate

                    mPresenter?.searchMonthTaskList(mShowDate?.year.toString() + "-" + mShowDate?.month,mMode)
                    // 自动更新具体任务
                    autoUpdateTaskList(seedDate)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
            })
            // Restores the highlight for the preloaded date, or clears any selection when there is
            // none.
            if (currentDate == null) {
                calendarAdapter?.unSelectDate(CalendarDate())
            } else {
                calendarAdapter?.setSelectDate(currentDate!!)
            }
            Utils.getInputDayMonthWeekPosition(
                currentDate ?: CalendarDate(),
                CalendarAttr.WeekArrayType.Sunday
            )
        }

    }

    /**
     * Tapping the day that is already selected (same year, month and day) deselects it. Any other
     * day becomes currentDate, updates the title and mShowDate, and requests that day's tasks; a
     * null formatted date is sent as an empty string.
     */
    private fun refreshClickDate(date: CalendarDate) {
        if (currentDate != null && currentDate!!.year == date.year &&
            currentDate!!.month == date.month
            && currentDate!!.day == date.day
        ) {
            currentDate = null
            calendarAdapter?.unSelectDate(date)
        } else {
            // 选中日期
            currentDate = date
            val year: Int = date.year
            val month: Int = date.month
            findViewById<TimerTitleBar>(R.id.date_title_bar).setTimerTitle(
                returnYearAndMonthTxt(year, month)
            )
            mShowDate = date
            mPresenter?.run {
                searchDateTaskList(formatRequestDateData(date)?:"")
            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        Utils.resetConfig()
    }

    /** 给日历添加标记数据  **/
    override fun insertMarkData(hashMap : HashMap<String, String>) {
        // An empty map returns early, so neither marks nor a day query are issued.
        if (hashMap.isEmpty()){
            return
        }
        calendarAdapter?.addMarkDate(hashMap)
        // 查询选择日期的列表
        val selectDate = this.currentDate?:CalendarDate()
        // 申请后台 根据 日期进行服务端检索
        var requestData = "${selectDate.year}-"
        // The day key is zero-padded: month 3, day 9 gives "-03-09". With nothing selected, a new
        // CalendarDate is used instead.
        requestData += if (selectDate.month < 10) {
            "0${selectDate.month}-"
        }else{
            "${selectDate.month}-"
        }
        if (selectDate.day<10){
            requestData +="0${selectDate.day}"
        }else{
            requestData +="${selectDate.day}"
        }
        mPresenter?.searchDateTaskList(requestData)
    }


    /**
     * The list is cleared first so tasks from a previous day never stay visible; an empty result
     * switches the adapter to its empty view. autoUpdateTaskList also calls this with an empty
     * list to blank the view without a request.
     */
    override fun searchTaskList(list: List<SearchTaskListForMonthResponse.MonthTaskInfo>) {
        mTaskList.clear()
        if (list.isEmpty()){
            // 显示暂无任务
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
     * Acts only in month view. If the new page shows the month of currentDate, that day is
     * reloaded. Otherwise, if the page is the real current month, a new CalendarDate is queried.
     * Any other month just clears the list.
     */
    private fun autoUpdateTaskList(target : CalendarDate?) {
        if (target != null) {
            val curCalendarType: CalendarAttr.CalendarType? = this.calendarAdapter?.calendarType
            if (curCalendarType == CalendarAttr.CalendarType.MONTH) {
                // 是月视图
                if (currentDate != null ) {
                    if (target.year == this.currentDate?.year && this.currentDate != null && target.month == this.currentDate?.month){
                        // 相同月份
                        mPresenter?.let {
                            // A null formatted date falls back to an empty string, so the request
                            // is still sent.
                            var requestData = it.formatRequestDateData(currentDate)?:""
                            requestData?.let {
                                mPresenter?.searchDateTaskList(requestData)
                            }
                        }
                    } else {
                        if (target.month == Utils.getMonth() && target.year == Utils.getYear()){
                            mPresenter?.let {
                                var requestData = it.formatRequestDateData(CalendarDate())?:""
                                requestData?.let {
                                    mPresenter?.searchDateTaskList(requestData)
                                }
                            }
                        }else{
                            searchTaskList(ArrayList())
                        }
                    }
                } else {
                    // With no selection, only the real current month triggers a request; other
                    // months are cleared locally.
                    if (target.month == Utils.getMonth() && target.year == Utils.getYear()){
                        mPresenter?.let {
                            var requestData = it.formatRequestDateData(CalendarDate())?:""
                            requestData?.let {
                                mPresenter?.searchDateTaskList(requestData)
                            }
                        }
                    }else{
                        searchTaskList(ArrayList())
                    }
                }
            }
        }
    }

}
