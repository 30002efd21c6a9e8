/*
 * Shows a chosen child's listening tasks in two tabs, in progress and finished, loaded from
 * StudyTaskListPresenter in pages of ten. On first resume the presenter returns the student list.
 * callbackSearchChildrenData then picks a child and onSelected asks for both task statuses.
 * resultSearchChildrenTaskList fills mConductList or mFinishList and copies the list for the
 * current tab into mShowList, which the adapter displays. When opened with the fromControl extra,
 * EventBus remote-control events move a cursor over taskList, speak prompts through TTSEngine and
 * start the chosen task. isLoadMore and isUpdate keep requests from overlapping.
 */
package com.xa.heard.ui.listeningtask.activity.student

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeSelectStudentEvent
import com.xa.heard.ui.listeningtask.adapter.NListenStudyTaskAdapter
import com.xa.heard.ui.listeningtask.presenter.student.StudyTaskListPresenter
import com.xa.heard.ui.listeningtask.utils.StudentCalenderHelper
import com.xa.heard.ui.listeningtask.view.student.StudyTaskListView
import com.xa.heard.ui.questionbank.util.DisplayUtils
import com.xa.heard.utils.popupwindows.ChooseStudentPopupWindow
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlNextEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlOkEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlPrevEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlStartReplyEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent.RemoteControlSubmitEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlUiChange
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.rxjava.response.FamilyUserResponse.StudentBean
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult.TaskListData
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.task.StudyTaskShared
import com.xa.heard.widget.BSYDrawableTextView
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.EnhanceTabLayout
import com.xa.heard.widget.layoutManager.NLinearLayoutManager

import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the presenter's view and as the listener for the refresh layout, the student popup,
 * clicks and the empty-layout retry, so most of its state changes happen in these callbacks.
 */
class StudyTaskListActivity : AActivity(), EmptyLayout.EmptyRetry, StudyTaskListView, OnRefreshListener,
        OnLoadmoreListener, ChooseStudentPopupWindow.SpinnerSelectListener, View.OnClickListener {

    /**
     * Tab index: 0 is in progress, 1 is finished. Presenter requests use mPosition + 1 as the
     * status, so tab 0 asks for status 1.
     */
    private var mPosition: Int = 0
    private lateinit var mPresenter: StudyTaskListPresenter

    /**
     * The order of these titles fixes the tab indices that mPosition and the status mapping depend
     * on.
     */
    private val mMenuTabTitle = arrayOf(R.string.listen_task_type_1, R.string.listen_task_type_4)

    /**
     * Holds the accumulated pages of status-1 tasks, including tasks for the tab that is not
     * showing.
     */
    private var mConductList = arrayListOf<TaskListData>()
    private var mFinishList = arrayListOf<TaskListData>()
    /**
     * Passed to the adapter when the adapter is built. Elsewhere it is only cleared and refilled
     * in place, never reassigned.
     */
    private var mShowList = arrayListOf<TaskListData>()

    /**
     * Rebuilt on every access from mShowList, leaving out items whose dataType is "activity". The
     * remote-control cursor indexes this list, not the adapter rows. For example, with mShowList
     * [A, B(activity), C], taskList is [A, C] and cursor 1 means C, which is adapter row 2.
     */
    private val taskList: List<TaskListData>
        get() {
            val list = mutableListOf<TaskListData>()
            mShowList.forEach {
                if (it.taskInfo.dataType != "activity") {
                    list.add(it)
                }
            }
            return list
        }

    private val mListenTaskAdapter: NListenStudyTaskAdapter = NListenStudyTaskAdapter(R.layout.item_f_listen_task, mShowList)

    /**
     * Set when a page request goes out and cleared by the first result that arrives. While it is
     * true, further load-more and refresh calls are ignored.
     */
    private var isLoadMore: Boolean = false
    /**
     * Set by a pull-to-refresh request and cleared when a first-page result arrives.
     */
    private var isUpdate: Boolean = false

    /**
     * Keyed by student id, so entries run in ascending id order. mSelectChildrenNum is an index
     * into that key order, and -1 means the student list has not been requested yet.
     */
    private var mChildrenList = TreeMap<Long, StudentBean>()
    private var mSelectChildrenNum: Int = -1

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_f_listen_task)
        // Must run before any handler reads fromControl.
        initIntent()
        EventBus.getDefault().register(this)

        findViewById<LinearLayout>(R.id.linear_task_type).visibility = View.VISIBLE
        findViewById<EnhanceTabLayout>(R.id.enhance_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to the in-progress tab.
                mPosition = tab?.position ?: 0
                showTaskStatus(mPosition)
            }
        })
        for (i in mMenuTabTitle) {
            findViewById<EnhanceTabLayout>(R.id.enhance_tab_layout).addTab(mContext.getString(i))
        }

        findViewById<RecyclerView>(R.id.rv_task).layoutManager = NLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_task).adapter = mListenTaskAdapter

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(this)

        findViewById<View>(R.id.fl_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_selected_text).setOnClickListener(this)
        findViewById<View>(R.id.iv_date).setOnClickListener(this)
        findViewById<View>(R.id.iv_setting).setOnClickListener(this)

        mPresenter = StudyTaskListPresenter.newInstance(this)
        mPresenter.setmContext(mContext)
    }

    /**
     * True only when the launching intent carries the fromControl extra. It turns on every spoken
     * prompt and remote-control action.
     */
    private var fromControl = false

    private fun initIntent() {
        fromControl = intent.getBooleanExtra("fromControl", false)
    }

    /**
     * Drops the student chooser below the label, shifted left by 102dp minus half the label width.
     * For example, at density 2 with a 120px label the offset is -(204 - 60) = -144px.
     */
    private fun showPopupWindow(it: View) {
        val spinnerPopuWindow = ChooseStudentPopupWindow(it, this, mChildrenList.values.toMutableList(), mSelectChildrenNum)
        spinnerPopuWindow.setSpinnerSelectedListener(this)
        spinnerPopuWindow.showAsDropDown(it,
            -(DisplayUtils.dip2pxToInt(this, 102f) - findViewById<BSYDrawableTextView>(R.id.tv_selected_text).width / 2),
            DisplayUtils.dip2pxToInt(this, 0f)
        )
    }

    /**
     * Switching tabs only swaps in the cached list for that tab and sends no request. A position
     * other than 0 or 1 would leave the list empty. resetNoMoreData turns load-more back on in
     * case the other tab had marked the end.
     */
    private fun showTaskStatus(position: Int) {
        emptyLayout?.let { it.show() }

        mShowList.clear()
        when (position) {
            0 -> {
                mShowList.addAll(mConductList)
                mListenTaskAdapter.setIsFinish(false)
            }
            1 -> {
                mShowList.addAll(mFinishList)
                mListenTaskAdapter.setIsFinish(true)
            }
        }
        if (mShowList.isEmpty()) {
            emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            mListenTaskAdapter.notifyDataSetChanged()
        } else {
            emptyLayout?.show()
            mListenTaskAdapter.notifyDataSetChanged()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
    }

    override fun onResume() {
        super.onResume()
        // Puts the empty layout into the no-network state with this activity as retry. Later
        // results replace that state.
        emptyLayout?.showNoNet(mContext.getString(R.string.school_my_resource_not_network), this)
        // The first resume requests the student list and sets the index to 0 before the reply
        // arrives. Later resumes reload the first page of both statuses for the current child.
        if (mSelectChildrenNum == -1) {
            mPresenter.requestSearchStuList()
            mSelectChildrenNum = 0
        } else {
            updateDataList(true)
        }

    }


    /**
     * Reloads only the first page of the current tab.
     */
    override fun retry() {
        updateDataList()
    }

    /**
     * 老师布置任务成功回调
     */
    override fun searchTeacherStudyTask(sendTaskList: MutableList<TaskListData>, finishTaskList: MutableList<TaskListData>) {
        // Replaces both caches wholesale, then redraws the current tab.
        mConductList.clear()
        mFinishList.clear()
        mConductList.addAll(sendTaskList)
        mFinishList.addAll(finishTaskList)

        showTaskStatus(mPosition)
    }

    override fun showNetWorkError(errMsg: String) {
        // Clears the current state before showing the error text in the no-data view.
        emptyLayout?.hide()
        emptyLayout?.showNoData(errMsg)
    }

    /**
     * Restores the last chosen child by finding the stored id in ascending key order. For example,
     * with keys [5, 9, 12] and stored id 9, the index is 1. An id that is not found falls back to
     * index 0. onSelected then does the loading.
     */
    override fun callbackSearchChildrenData(map: TreeMap<Long, StudentBean>) {
        mChildrenList = map
        val currentChildId = StudyTaskShared.getCurrentStudyTaskChildId()
        if (mChildrenList.isNotEmpty()) {
            val temp = if (mChildrenList.containsKey(currentChildId)) {
                mChildrenList.keys.toMutableList().indexOf(currentChildId)
            } else {
                0
            }
            mSelectChildrenNum = temp
            onSelected(mSelectChildrenNum, mChildrenList.values.toList()[mSelectChildrenNum])
            findViewById<BSYDrawableTextView>(R.id.tv_selected_text).visibility = View.VISIBLE
        } else {
            emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            findViewById<BSYDrawableTextView>(R.id.tv_selected_text).visibility = View.GONE
        }
    }


    /**
     * Index into taskList for remote-control navigation. -1 means no task is current, so the next
     * set call always goes through.
     */
    private var currentFromControlTask = -1

    /**
     * Returns early when pos equals the current value, so the same position is not announced
     * twice. This is why refresh results reset the cursor to -1 before setting it to 0. A position
     * outside taskList is still stored but never spoken.
     */
    private fun setCurrentFromControlTask(pos: Int, needTTS: Boolean, whole: Boolean, both: Boolean = false) {
        if (currentFromControlTask == pos)
            return
        currentFromControlTask = pos
        if (fromControl) {
            if (pos in taskList.indices) {
                if (needTTS) {
                    showTips(taskTips(pos, whole, both))
                }
            }
        }
    }

    /**
     * Without remote control nothing is spoken, and the callback runs at once with true so any
     * follow-up action still happens.
     */
    private fun showTips(text: String, callback: ((finished: Boolean) -> Unit) = {}) {
        if (fromControl) {
            TTSEngine.getInstance(this).ttsText(text, false, callback = callback)
        } else {
            callback.invoke(true)
        }
    }

    /**
     * whole gives the task-count summary, !whole gives the current task's details, and both gives
     * both. The navigation hint is added only with the summary, and only while
     * RemoteControlCache.taskFinishByRcu is below 10. The child's content falls back to a fixed
     * placeholder if the stored id is not in the map.
     */
    private fun taskTips(pos: Int, whole: Boolean, both: Boolean = false): String {
        val childrenData = mChildrenList[StudyTaskShared.getCurrentStudyTaskChildId()]
        val content = (childrenData?.content) ?: "未知"
        val size = taskList.size
        val current = taskList[pos]
        val sb = StringBuilder("")
        if (whole || both) {
            sb.append("$content" + "同学共计有" + "$size" + "个任务,")
        }
        if (!whole || both) {
            sb.append(
                "当前任务是" +
                        (if (current.teacherName.isNotEmpty()) current.teacherName + "老师" else "家长") +
                        "布置的" + getTaskTypeStringID(
                    current.taskInfo.taskType,
                    current.taskInfo.sourceType
                ) + " " + current.taskInfo.taskName
            )
            sb.append("共计" + "${current.taskInfo.resCount}" + "条内容")
        }
        if ((whole || both) && RemoteControlCache.taskFinishByRcu < 10) {
            sb.append("按上一条、下一条选择任务。播放键开始任务")
        }
        return sb.toString()
    }


    /**
     * sourceType 2 takes priority over taskType. Any taskType other than 0, 1 or 2 maps to
     * R.string.tv_test.
     */
    private fun getTaskTypeStringID(num: Int, sourceType: Int?): String {
        return mContext.getString(
            if (sourceType != null && sourceType == 2) {
                R.string.listen_practice_task//听力训练
            } else {
                when (num) {
                    1 -> R.string.listen_study_task_type_the_day//当天任务
                    2 -> R.string.listen_study_task_type_repeat//重复播放
                    0 -> R.string.listen_study_task_type_long_time//长期任务
                    else -> R.string.tv_test
                }
            }
        )
    }

    /**
     * 家长拉取到任务进度返回
     * status: 1为进行中  2为已完成
     */
    override fun resultSearchChildrenTaskList(status: Int, resultList: MutableList<TaskListData>) {

        when (status) {
            1 -> {
                if (isLoadMore) {
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                    mConductList.addAll(resultList)
                    // More pages are assumed only when exactly ten rows arrived. For example, a
                    // page of 7 sets this to false, and the next load-more stops without a
                    // request.
                    hasMoreConduct = resultList.size == 10
                    if (mPosition == 0) {
                        // Insert position is the old end, so with 10 rows shown and 10 added the
                        // range starts at 10.
                        val temp = mShowList.size
                        mShowList.clear()
                        mShowList.addAll(mConductList)
                        // An empty page marks the end, so no range is reported to the adapter.
                        if (resultList.isEmpty()) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmoreWithNoMoreData()
                        } else {
                            mListenTaskAdapter.notifyItemRangeInserted(temp, mShowList.size - temp)
                        }

                        setCurrentFromControlTask(currentFromControlTask, true, false)
                    }
                } else {
                    // A first-page result replaces the cache and assumes there may be more pages,
                    // whatever its size. A result for the tab that is not showing only updates the
                    // cache.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    hasMoreConduct = true
                    isUpdate = false
                    mConductList.clear()
                    mConductList.addAll(resultList)
                    if (mPosition == 0) {
                        mShowList.clear()
                        mShowList.addAll(mConductList)
                        mListenTaskAdapter.notifyDataSetChanged()
                        // Reset so that the call below is not swallowed by the same-position
                        // check.
                        currentFromControlTask = -1
                        // With exactly one row, the summary is not spoken here. Instead a short OK
                        // press is simulated, which, when fromControl is set and taskList has one
                        // task, speaks the full summary and then starts that task.
                        if (mShowList.size == 1) {
                            setCurrentFromControlTask(0, false, true, true)
                            remoteControlOkEventReceive(RemoteControlOkEvent(true))
                        } else {
                            setCurrentFromControlTask(0, true, true, true)
                        }
                    }
                }
            }
            // Mirrors the status-1 branch, using mFinishList, hasMoreFinish and tab 1.
            2 -> {
                if (isLoadMore) {
                    isLoadMore = false
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                    mFinishList.addAll(resultList)
                    hasMoreFinish = resultList.size == 10
                    if (mPosition == 1) {
                        val temp = mShowList.size
                        mShowList.clear()
                        mShowList.addAll(mFinishList)
                        if (resultList.isEmpty()) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmoreWithNoMoreData()
                        } else {
                            mListenTaskAdapter.notifyItemRangeInserted(temp, mShowList.size - temp)
                        }

                        setCurrentFromControlTask(currentFromControlTask, true, false)
                    }
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    hasMoreFinish = true
                    isUpdate = false
                    mFinishList.clear()
                    mFinishList.addAll(resultList)
                    if (mPosition == 1) {
                        mShowList.clear()
                        mShowList.addAll(mFinishList)
                        mListenTaskAdapter.notifyDataSetChanged()
                        currentFromControlTask = -1
                        if (mShowList.size == 1) {
                            setCurrentFromControlTask(0, false, true, true)
                            remoteControlOkEventReceive(RemoteControlOkEvent(true))
                        } else {
                            setCurrentFromControlTask(0, true, true, true)
                        }
                    }
                }
            }
        }
        // Runs after either status, so the empty view always matches what the current tab now
        // holds. The prompt is voiced only with remote control.
        if (mShowList.isEmpty()) {
            emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            showTips("暂无任务")
        } else {
            emptyLayout.show()
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }


    /**
     * Clears both caches and the paging flags, stores the chosen child id (which taskTips,
     * controlStart and the settings button read later), then requests the first ten rows of each
     * status.
     */
    override fun onSelected(pos: Int, item: StudentBean) {
        mSelectChildrenNum = pos
        findViewById<BSYDrawableTextView>(R.id.tv_selected_text).text = "(" + item.content + ")"
        mConductList.clear()
        mFinishList.clear()
        mShowList.clear()
        hasMoreConduct = true
        hasMoreFinish = true
        // Translates the list index back to a student id using the same ascending key order.
        StudyTaskShared.setCurrentStudyTaskChildId(mChildrenList.keys.toMutableList()[mSelectChildrenNum])

        EventBus.getDefault().post(ChangeSelectStudentEvent())

        mPresenter.searchChildrenTaskList(
            1,
            mChildrenList.keys.toMutableList()[mSelectChildrenNum],
            0,
            10
        )
        mPresenter.searchChildrenTaskList(
            2,
            mChildrenList.keys.toMutableList()[mSelectChildrenNum],
            0,
            10
        )
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
    }


    /**
     * Ignored while any request is pending. With no students, where the key count 0 is not above
     * the index 0, it just ends the spinner.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        if (isLoadMore || isUpdate)
            return
        if (mChildrenList.keys.size <= mSelectChildrenNum) {
            refreshlayout.finishRefresh()
            return
        }
        isUpdate = true
        mPresenter.searchChildrenTaskList(
            mPosition + 1,
            mChildrenList.keys.toMutableList()[mSelectChildrenNum],
            0,
            10
        )
        refreshlayout.resetNoMoreData()
        if (fromControl)
            showTips("开始刷新") {
            }
    }

    /**
     * 0为进行中  1为已完成
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        if (isLoadMore)
            return
        if (mChildrenList.keys.size <= mSelectChildrenNum) {
            refreshlayout.finishLoadmore()
            return
        }
        when (mPosition) {
            0 -> {
                if (hasMoreConduct) {
                    val startIndex = mConductList.size
                    val endIndex = mConductList.size + 10
                    mPresenter.searchChildrenTaskList(
                        1,
                        mChildrenList.keys.toMutableList()[mSelectChildrenNum],
                        startIndex,
                        endIndex
                    )
                    isLoadMore = true
                    if (fromControl)
                        showTips("开始加载更多") {
                        }
                } else {

                    refreshlayout.finishLoadmoreWithNoMoreData()
                    if (fromControl)
                        showTips("没有更多了") {
                        }
                }
            }
            1 -> {
                if (hasMoreFinish) {
                    val startIndex = mFinishList.size
                    val endIndex = mFinishList.size + 10
                    mPresenter.searchChildrenTaskList(
                        2,
                        mChildrenList.keys.toMutableList()[mSelectChildrenNum],
                        startIndex,
                        endIndex
                    )
                    isLoadMore = true
                    if (fromControl)
                        showTips("开始加载更多") {
                        }
                } else {
                    refreshlayout.finishLoadmoreWithNoMoreData()
                    if (fromControl)
                        showTips("没有更多了") {
                        }
                }
            }
        }
    }

    /**
     * Cleared after a short page, reset by a refresh or a student change. Load-more checks this
     * flag before it sends any request.
     */
    private var hasMoreConduct = true
    private var hasMoreFinish = true


    override fun onRefresh() {

    }

    /**
     * Loads the first page of the current tab, and with all also the other status. isUpdate is not
     * set, so the results go through the replace branch.
     */
    private fun updateDataList(all: Boolean = false) {
        if (mChildrenList.keys.size > mSelectChildrenNum) {
            mPresenter.searchChildrenTaskList(
                mPosition + 1,
                mChildrenList.keys.toMutableList()[mSelectChildrenNum],
                0,
                10
            )
            if (all) {
                mPresenter.searchChildrenTaskList(
                    if (mPosition == 0) 2 else 1,
                    mChildrenList.keys.toMutableList()[mSelectChildrenNum],
                    0,
                    10
                )
            }

        }

    }


    override fun onClick(v: View) {
        // Returns when AntiShake.check reports this id as repeated, which drops quick repeat taps.
        if (AntiShake.instance().check(v.id)) {
            return
        }
        when (v.id) {
            R.id.fl_back -> onBackPressed()
            R.id.tv_selected_text -> showPopupWindow(findViewById(R.id.tv_selected_text))
            R.id.iv_date -> {
                //日历
                StudentCalenderActivity.toInstance(this, StudentCalenderHelper.START_TASK)
            }
            R.id.iv_setting -> {
                // Requests the play mode for the stored child, not for the index in the popup.
                mPresenter.getStudentTaskPlayMode(StudyTaskShared.getCurrentStudyTaskChildId())
            }
        }

    }

    /**短按开始任务，长按播报当前任务*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remoteControlOkEventReceive(event: RemoteControlOkEvent) {
        // Works only with remote control. A short press starts the current task. With a single
        // task it first speaks the full summary and starts the task from the speech callback.
        // Otherwise it stops any speech and starts the task at once. A long press re-announces the
        // current task.
        if (fromControl) {
            if (event.isShortPress) {
                if (currentFromControlTask in taskList.indices) {
                    val dataNow = taskList[currentFromControlTask]
                    if (taskList.size == 1) {
                        showTips(taskTips(currentFromControlTask, true, true)) {
                            TTSEngine.getInstance(this@StudyTaskListActivity).ttsStop()
                            controlStart(dataNow, this@StudyTaskListActivity)
                        }
                    } else {
                        TTSEngine.getInstance(this@StudyTaskListActivity).ttsStop()
                        controlStart(dataNow, this@StudyTaskListActivity)
                    }
                } else {
                    showTips("暂无任务")
                }
            } else {
                //长按播报当前任务
                if (taskList.isNotEmpty()&&currentFromControlTask in taskList.indices) {
                    showTips(text = taskTips(currentFromControlTask, false, false))
                } else {
                    showTips("暂无任务")
                }
            }
        }
    }

    /**
     * Opens the task screens on behalf of controlStart.
     */
    private val uiChange = RemoteControlUiChange()

    /**
     * Listen-practice tasks open the question list and other tasks open the task info screen, both
     * for the stored child. Then a reply event carrying the task is posted.
     */
    private fun controlStart(
        data: TaskListData,
        activity: StudyTaskListActivity
    ) {
        if (data.taskInfo.isListenPractice()) {
            activity.uiChange.startQuestionListActivity(data, StudyTaskShared.getCurrentStudyTaskChildId())
        } else {
            activity.uiChange.startTeacherTaskInfoActivity(data, StudyTaskShared.getCurrentStudyTaskChildId())
        }
        EventBus.getDefault().post(RemoteControlStartReplyEvent(data))
    }

    /**盲盒上一任务*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rcutrezorBoxPrevEventReceive(event: RemoteControlPrevEvent) {
        // At the first task, or with no cursor, the cursor is pinned to 0 and a pull refresh is
        // triggered. From cursor 0 the set call does nothing because the value is unchanged, so
        // only the refresh runs.
        if (fromControl) {
            if (currentFromControlTask - 1 < 0) {
                setCurrentFromControlTask(0, true, false)
                val layout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                onRefresh(layout)
            } else {
                setCurrentFromControlTask(currentFromControlTask - 1, true, false)
            }
        }

    }

    /**盲盒下一任务*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rcutrezorBoxNextEventReceive(event: RemoteControlNextEvent) {
        // Past the last task, the cursor is pinned to the last index and the next page is
        // requested. For example, with 10 tasks and cursor 9 it stays at 9, and load-more asks for
        // rows 10 to 20.
        if (fromControl) {
            if (currentFromControlTask + 1 >= taskList.size) {
                setCurrentFromControlTask(taskList.size - 1, true, false)
                val layout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                onLoadmore(layout)
            } else {
                setCurrentFromControlTask(currentFromControlTask + 1, true, false)
            }
        }
    }

    /**学生列表变化时更新UI*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSelectStudentEventReceive(event: ChangeSelectStudentEvent) {
        // Events without a new student or with an empty list are ignored.
        if (event.newStu == null || event.sortedByDescending.isEmpty()) {
            return
        }
        // The TreeMap keeps ascending id order whatever order entries are inserted in, so indices
        // match callbackSearchChildrenData.
        val map = TreeMap<Long, StudentBean>()
        event.sortedByDescending.sortedByDescending {
            it.id
        }.forEach { sorted ->
            map[sorted.id] = sorted
        }

        mChildrenList = map
        // Uses the same child-restoring selection as callbackSearchChildrenData.
        val currentChildId = StudyTaskShared.getCurrentStudyTaskChildId()
        if (mChildrenList.isNotEmpty()) {
            val temp = if (mChildrenList.containsKey(currentChildId)) {
                mChildrenList.keys.toMutableList().indexOf(currentChildId)
            } else {
                0
            }
            mSelectChildrenNum = temp
            onSelected(mSelectChildrenNum, mChildrenList.values.toList()[mSelectChildrenNum])
            findViewById<BSYDrawableTextView>(R.id.tv_selected_text).visibility = View.VISIBLE
        } else {
            emptyLayout?.showNoData(mContext.getString(R.string.task_list_empty))
            findViewById<BSYDrawableTextView>(R.id.tv_selected_text).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus stops delivering to this destroyed
        // screen.
        EventBus.getDefault().unregister(this)
    }

    /**盲盒提交*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remoteControlSubmitEventReceive(event: RemoteControlSubmitEvent) {
    }
}
