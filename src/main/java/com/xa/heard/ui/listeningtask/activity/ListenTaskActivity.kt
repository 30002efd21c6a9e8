/*
 * Shows tasks under three tabs (index 0, 1, 2) and keeps them in step with results from
 * ListenTaskPresenter. The tab index mPosition selects which date in the shared TSelectCalendar
 * applies, and mPosition + 1 is the status sent to the presenter. With no date chosen, a tab shows
 * the presenter's full list for its status. With a date chosen, it shows tasks for that day, held
 * in one of three per-tab lists. Every result path ends by refilling mShowList and notifying the
 * adapter, while isUpdate and isLoadMore mark a refresh or load-more in progress.
 */
package com.xa.heard.ui.listeningtask.activity

import android.view.View
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.ldf.calendar.model.CalendarDate
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.adapter.ListenTaskAdapter
import com.xa.heard.ui.listeningtask.constant.TSelectCalendar
import com.xa.heard.ui.listeningtask.presenter.ListenTaskPresenter
import com.xa.heard.ui.listeningtask.view.ListenTaskView
import com.xa.heard.utils.rxjava.response.SearchTaskListResult
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.layoutManager.NLinearLayoutManager
import kotlinx.android.synthetic.main.activity_listen_task.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 听学练习任务
 */
class ListenTaskActivity : AActivity(),
    View.OnClickListener,
    EmptyLayout.EmptyRetry,
    TabLayout.OnTabSelectedListener,
    ListenTaskView,
    OnRefreshListener, OnLoadmoreListener {

    /**
     * The title bar's right text opens date selection in the current tab's mode, and btn_go opens
     * CreateListenTaskActivity with no extras.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_title_bar_right -> {
                startActivity(TSelectDateActivity.initIntent(getSelectMode(), mContext))
            }
            R.id.btn_go -> {
                AnkoInternals.internalStartActivity(this, CreateListenTaskActivity::class.java, emptyArray())
            }
        }
    }

    // Select-date mode code for the current tab, passed to TSelectDateActivity
    private fun getSelectMode(): Int {
        return when (mPosition) {
            0 -> TSelectCalendar.START_TASK
            1 -> TSelectCalendar.FINISH_TASK
            else -> TSelectCalendar.UN_START_TASK
        }
    }

    /**
     * Returns the current tab's selected date, or null if none is selected. updateTaskList uses
     * that null to choose between a whole-status request and a per-day search.
     */
    private fun getModeToDate(): CalendarDate? {
        return when (mPosition) {
            0 -> TSelectCalendar.mSelectStart
            1 -> TSelectCalendar.mSelectFinish
            else -> TSelectCalendar.mSelectUnStart
        }
    }

    /**
     * Builds year-month-day text joined by hyphens, zero-padding single digits: month 3 becomes
     * "03" while 12 stays "12". A null date returns null, which updateTaskModeList passes on to
     * searchTaskForDay.
     */
    private fun formatDate(date: CalendarDate?): String? {
        if (date == null){
            return null
        }
        var formatDate = "${date.year}-"
        formatDate += (if (date.month < 10) "0${date.month}" else "${date.month}") + "-"
        formatDate += (if (date.day < 10) "0${date.day}" else "${date.day}")
        return formatDate
    }

    private lateinit var mPresenter: ListenTaskPresenter

    /**
     * Selected tab index, set in onTabSelected. It is used directly as the tab index and, plus
     * one, as the presenter's status number.
     */
    private var mPosition = 0

    /**
     * Tab titles are added in this order, so index 0 lines up with START_TASK, 1 with FINISH_TASK
     * and 2 with UN_START_TASK in getSelectMode.
     */
    private val mMenuTabTitle = arrayOf(
        R.string.listen_task_type_1,
        R.string.listen_task_type_2,
        R.string.listen_task_type_3
    )

    /**
     * True from a load-more request until its result arrives. onRefresh and onLoadmore ignore new
     * gestures while it is set.
     */
    private var isLoadMore: Boolean = false

    /**
     * True while a pull-to-refresh is running. Cleared when a result finishes the refresh.
     */
    private var isUpdate: Boolean = false

    /**
     * The three per-tab lists are filled by searchTaskList or resultSearchTaskForDay. updateShow
     * reads them only when the matching tab has a date selected.
     */
    private var mInProgressList = ArrayList<SearchTaskListResult.DataBean>()

    private var mEndList = ArrayList<SearchTaskListResult.DataBean>()

    private var mHasNotStartedList = ArrayList<SearchTaskListResult.DataBean>()

    /**
     * Given to the adapter at construction and only cleared and refilled in place afterwards,
     * never reassigned.
     */
    private var mShowList = ArrayList<SearchTaskListResult.DataBean>()

    private val mListenTaskAdapter = ListenTaskAdapter(
        R.layout.listen_task_item,
        mShowList
    )

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_listen_task)
        // Must be created before the tab listener is added, because adding tabs can fire
        // onTabSelected, which calls into mPresenter via updateShow.
        mPresenter = ListenTaskPresenter.newInstance(this).apply {
            setmContext(this@ListenTaskActivity)
        }
        initTitleBar(mContext.getString(R.string.listen_study_model_title))
        mTitleBar.setRightText(mContext.getString(R.string.tv_select_date))
        mTitleBar.findViewById<TextView>(R.id.tv_title_bar_right)?.setOnClickListener(this)
        enhance_tab_layout.apply {
            addOnTabSelectedListener(this@ListenTaskActivity)
        }
        for (strId in mMenuTabTitle) {
            enhance_tab_layout.addTab(mContext.getString(strId))
        }
        rv_task.apply {
            layoutManager = NLinearLayoutManager(this@ListenTaskActivity)
            adapter = mListenTaskAdapter
        }
        refreshLayout.apply {
            setOnRefreshListener(this@ListenTaskActivity)
            setOnLoadmoreListener(this@ListenTaskActivity)
        }
        btn_go.setOnClickListener(this)
        // The dialog stays up until the presenter calls hideLoadView.
        showLoadingDialog()
    }


    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Throws if TabLayout passes a null tab.
        mPosition = tab?.position!!
        // Clears any "no more data" state left by the previous tab, so load-more works again on
        // this tab.
        refreshLayout.resetNoMoreData()
        updateShow()
    }

    /**
     * Sorts a day's results by rule: taskStatus "y" with isFinish 0 goes to in progress, "y" with
     * any other isFinish goes to ended, and any other status goes to not started.
     */
    override fun searchTaskList(data_list: List<SearchTaskListResult.DataBean>) {
        refreshLayout.apply {
            finishRefresh()
            finishLoadmore()
        }
        mInProgressList.clear()
        mEndList.clear()
        mHasNotStartedList.clear()
        if (!data_list.isEmpty()) {
            for (item in data_list) {
                if ("y" == item.taskInfo.taskStatus) {
                    //进行中
                    if (item.isFinish == 0) {
                        mInProgressList.add(item)
                    } else {
                        mEndList.add(item)
                    }
                } else {
                    mHasNotStartedList.add(item)
                }
            }
        }
        updateShow()
    }

    /**
     * The parameters shadow the fields of the same names. Only the list for the current tab is
     * stored, through resultSearchTaskForDay.
     */
    override fun callbackSearchTaskList(
        mInProgressList: List<SearchTaskListResult.DataBean>,
        mEndList: List<SearchTaskListResult.DataBean>,
        mHasNotStartedList: List<SearchTaskListResult.DataBean>
    ) {
        when (mPosition) {
            0 -> resultSearchTaskForDay(mPosition, mInProgressList)
            1 -> resultSearchTaskForDay(mPosition, mEndList)
            2 -> resultSearchTaskForDay(mPosition, mHasNotStartedList)
        }
    }

    override fun resultSearchTaskForDay(
        taskStatus: Int,
        list: List<SearchTaskListResult.DataBean>
    ) {
        // taskStatus here is the 0-based tab index, not the 1-based presenter status.
        when (taskStatus) {
            0 -> {
                mInProgressList.clear()
                mInProgressList.addAll(list)
            }
            1 -> {
                mEndList.clear()
                mEndList.addAll(list)
            }
            2 -> {
                mHasNotStartedList.clear()
                mHasNotStartedList.addAll(list)
            }
        }
        updateShow()
    }

    override fun resultAllTaskListSuccess() {
        updateShow()
    }

    override fun resultTaskListAtStatus(
        status: Int,
        data: List<SearchTaskListResult.DataBean>
    ) {
        // Status is 1-based, so a result for status 2 is applied only when mPosition is 1. Results
        // for other tabs are dropped.
        if (status -1 != mPosition){
            return
        }
        if (isLoadMore){
            isLoadMore = false
            refreshLayout.finishLoadmore()
            // While loading more, an empty shown list only marks "no more data". Otherwise, the
            // whole shown list is replaced by data.
            if (mShowList.size == 0){
                refreshLayout.finishLoadmoreWithNoMoreData()
            }else{
                mShowList.clear()
                mShowList.addAll(data)
                rv_task.adapter?.notifyDataSetChanged()
                mListenTaskAdapter.resetSelectShowItem()
            }
        }else{
            isUpdate = false
            refreshLayout.finishRefresh()
            // An empty refresh result shows the no-data view and leaves mShowList unchanged.
            if (data.isEmpty()){
                emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            }else{
                mShowList.clear()
                mShowList.addAll(data)
                // updateShow then refills mShowList from the presenter or the per-tab list for the
                // current tab.
                updateShow()
                emptyLayout.show()
            }
        }
    }

    override fun resultTaskListAtStatus(
        status: Int,
        data: List<SearchTaskListResult.DataBean>,
        startNum: Int,
        endNum: Int
    ){
        if (isLoadMore){
            isLoadMore = false
        }
        // A startNum of 0 is treated as a first page and fully rebuilt. Any other value swaps in
        // data and notifies an inserted range.
        if (startNum == 0){
            mShowList.clear()
            mShowList.addAll(data)
            updateShow()
        }else{
            isUpdate = false
            mShowList.clear()
            mShowList.addAll(data)
            if (mShowList.isEmpty()){
                emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            }else{
                rv_task.adapter?.notifyItemRangeInserted(startNum, endNum)
            }
        }
    }

    override fun onRefresh() {
        updateTaskList()
    }

    /**
     * Finishes any pending refresh or load-more first, then refills mShowList for the current tab.
     * The choice depends on the date: with none selected, the list comes from the presenter's
     * whole-status list; otherwise, it comes from the per-tab list.
     */
    private fun updateShow() {
        if (isUpdate){
            refreshLayout.finishRefresh()
            isUpdate = false
        }
        if (isLoadMore){
            refreshLayout.finishLoadmore()
            isLoadMore = false
        }
        mShowList.clear()
        when (mPosition) {
            0 -> if (TSelectCalendar.mSelectStart == null) {
                mShowList.addAll(mPresenter.getAllStartTaskList())
            }else{
                mShowList.addAll(mInProgressList)
            }
            1 -> if (TSelectCalendar.mSelectFinish == null) {
                mShowList.addAll(mPresenter.getAllFinishTaskList())
            }else{
                mShowList.addAll(mEndList)
            }
            2 -> if (TSelectCalendar.mSelectUnStart == null) {
                mShowList.addAll(mPresenter.getAllUnStartTaskList())
            }else{
                mShowList.addAll(mHasNotStartedList)
            }
        }
        // Adapter and empty-view updates are posted to the UI thread. show() runs first, so the
        // no-data view wins when the list ends up empty.
        runOnUiThread {
            emptyLayout?.show()
            mListenTaskAdapter.notifyDataSetChanged()
            mListenTaskAdapter.resetSelectShowItem()
            if (mShowList.isEmpty()){
                emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the no-network view up front, and later results replace it through show() or
        // showNoData.
        emptyLayout?.showNoNet(mContext.getString(R.string.school_my_resource_not_network), this)
        // If TSelectCalendar.update is set, the current tab's day is searched. Otherwise, if any
        // tab has a date, all three statuses (1, 2, 3) are requested. If no tab has a date, only
        // the current tab is refreshed.
        if (TSelectCalendar.update) {
            updateTaskModeList()
        } else if (!TSelectCalendar.allTaskDateIsNull()){
            mPresenter.requestTaskListAtStatus(1, true)
            mPresenter.requestTaskListAtStatus(2, true)
            mPresenter.requestTaskListAtStatus(3, true)
        }else{
            updateTaskList()
        }
        mListenTaskAdapter.resetSelectShowItem()
        refreshLayout.resetNoMoreData()
    }

    /**
     * With no date selected for this tab, the full list for status mPosition + 1 is requested.
     * With a date selected, the search falls back to that day.
     */
    private fun updateTaskList() {
        if (getModeToDate() == null) {
            mPresenter.requestTaskListAtStatus(mPosition + 1, true)
        } else {
            updateTaskModeList()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun retry() {}

    override fun onDestroy() {
        super.onDestroy()
        // Clears the selected dates held in the shared TSelectCalendar, so a later instance starts
        // with no day filter.
        TSelectCalendar.resetAllSelectDate()
    }

    private fun updateTaskModeList() {
        // Formats the date selected for the current tab, which may be null, as the presenter's
        // search argument.
        val date = when (mPosition) {
            0 -> formatDate(TSelectCalendar.mSelectStart)
            1 -> formatDate(TSelectCalendar.mSelectFinish)
            else -> formatDate(TSelectCalendar.mSelectUnStart)
        }
        mPresenter.searchTaskForDay(date, mPosition)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        // Ignores the pull while a refresh or load-more is already pending, so only one request is
        // in flight.
        if (!isLoadMore && !isUpdate){
            isUpdate = true
            updateTaskList()
            refreshlayout.resetNoMoreData()
        }
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        if (!isLoadMore){
            // Requests the next page only if the presenter reports more for status mPosition + 1.
            // Otherwise, the layout is marked as having no more data.
            if (mPresenter.getTaskStatusHasMore(mPosition + 1)){
                mPresenter.requestTaskListAtStatus(mPosition + 1)
                isLoadMore = true
            }else{
                refreshLayout.finishLoadmoreWithNoMoreData()
            }
        }
    }
}
