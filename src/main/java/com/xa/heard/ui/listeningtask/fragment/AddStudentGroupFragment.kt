/*
 * Shows a pullable, pageable list of student groups that can be added to a listening task, and a
 * "select all" checkbox for them. Pull-to-refresh, load-more and retry ask
 * AddStudentToTaskPresenter for data, which comes back through getStudentGroupList. A refresh
 * replaces the list and a load-more appends to it. Which groups are selected is kept in static
 * fields of AddStudentToTaskActivity, and the checkbox is re-derived from those fields whenever
 * data, visibility or selection changes. UpdateStatusEvent(true) is posted when a request starts
 * and UpdateStatusEvent(false) when its result is handled.
 */
package com.xa.heard.ui.listeningtask.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.xa.heard.AFragment
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.UpdateSelectStuGroupEvent
import com.xa.heard.eventbus.listentask.UpdateStatusEvent
import com.xa.heard.extension.isEmptyCanUpdate
import com.xa.heard.ui.listeningtask.activity.AddStudentToTaskActivity
import com.xa.heard.ui.listeningtask.adapter.TaskAddGroupAdapter
import com.xa.heard.ui.listeningtask.presenter.AddStudentToTaskPresenter
import com.xa.heard.ui.listeningtask.view.AddStudentToTaskView
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.fragment_task.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddStudentGroupFragment : AFragment(), View.OnClickListener, EmptyLayout.EmptyRetry, OnRefreshLoadmoreListener,
    AddStudentToTaskView {


    private lateinit var mStudentGroupAdapter: TaskAddGroupAdapter
    private var mPresenter: AddStudentToTaskPresenter? = null
    /**
     * Set by retry() so that its result is treated as a refresh, because retry() starts a request
     * without the refresh layout's own refresh state.
     */
    private var isRefreshing: Boolean = false

    override fun getStudentGroupList(group_list: List<SearchStudentListResponse.StudentGroup>, showNetError: Boolean) {
        hideLoadView()
        // When the fragment is not visible the result is dropped after the loading dialog closes,
        // so the list and the refresh layout stay unchanged.
        if (!isVisible) {
            return
        }

        EventBus.getDefault().post(UpdateStatusEvent(false))
        // A refresh replaces the data and a load-more appends it; a result that comes while
        // neither is active only updates the selection state below.
        if (refreshLayout.isRefreshing || isRefreshing) {
            isRefreshing = false
            mListData.clear()
            mListData.addAll(group_list)
            refreshLayout.finishRefresh()
            if (group_list.isEmpty()) {
                refreshLayout.finishLoadmoreWithNoMoreData()
            }
        } else if (refreshLayout.isLoading) {
            mListData.addAll(group_list)
            if (group_list.isEmpty()) {
                refreshLayout.finishLoadmoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadmore()
            }
        }
        // The next load-more starts after everything already loaded; for example, 20 groups loaded
        // gives a start of "20".
        mStart = mListData.size
        // Collect the students of every group that is already selected
        for (studentGroup in mListData) {
            if (AddStudentToTaskActivity.mStudentGroupIds.any { it == studentGroup.id.toString() }) {
                for (student in studentGroup.study_ids) {
                    AddStudentToTaskActivity.mGroupStudentIds.add(student.id.toString())
                }
            }
        }
        // Setting isChecked in code fires the checked-change listener, which updates
        // isSelectAllGroup, but it does not fire onClick, so setAddAll is not called.
        check_all.isChecked = isAllChecked()
        if (showNetError) {
            emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        } else {
            emptyLayout?.let { EmptyLayout ->
                EmptyLayout.isEmptyCanUpdate(mListData, mContext.getString(R.string.question_bank_is_null), this)
            }
        }
        mStudentGroupAdapter.notifyDataSetChanged()
    }

    override fun getStudentListData(student_list: List<SearchStudentListResponse.Student>, showNetError: Boolean) {}

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    private val mListData = arrayListOf<SearchStudentListResponse.StudentGroup>()
    private var mStart = 0
    /**
     * Sent as the page size through getLimit.
     */
    private var mLimit = 999999

    override fun getStart(): String {
        return mStart.toString()
    }

    override fun getLimit(): String {
        return mLimit.toString()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mPresenter = AddStudentToTaskPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mStudentGroupAdapter = TaskAddGroupAdapter(R.layout.add_student_task_item, mListData)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mStudentGroupAdapter
        check_all.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadmoreListener(this)
        EventBus.getDefault().register(this)
        // autoRefresh runs onRefresh, which loads the first page; the listener must be set first.
        refreshLayout?.autoRefresh()
        // Keeps the activity's select-all flag the same as the checkbox, both for user taps and
        // for changes made in code.
        check_all.setOnCheckedChangeListener { buttonView, isChecked ->
            AddStudentToTaskActivity.isSelectAllGroup = isChecked
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The system can call setUserVisibleHint before onActivityCreated has made the adapter
            // and views, so this guard is needed.
            if (::mStudentGroupAdapter.isInitialized) {
                check_all.isChecked = isAllChecked()
                mStudentGroupAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        check_all.isChecked = isAllChecked()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.check_all -> {
                if (mListData.isEmpty()) {
                    ToastUtil.show(context?.getString(R.string.create_study_task_add_stu_group_null) ?: "")
                } else {
                    // isChecked already holds the new state by the time the click reaches this
                    // method, so the adapter applies the state the user just chose.
                    mStudentGroupAdapter.setAddAll(check_all.isChecked)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackUpdateSelect(groupEvent: UpdateSelectStuGroupEvent) {
        mListData.forEach {
            if (AddStudentToTaskActivity.mStudentGroupIds.contains(it.id.toString())) {
                // Adds the id of every student in each selected group, as strings, to the
                // activity's group-student list.
                AddStudentToTaskActivity.mGroupStudentIds.addAll(it.study_ids.joinToString(",") { studentData -> studentData.id.toString() }.split(","))
            }
        }
        check_all.isChecked = isAllChecked()
    }

    override fun retry() {
        // A refresh is already running, so a second request is not started.
        if (refreshLayout?.isRefreshing == true || isRefreshing) {
            return
        }
        mStart = 0
        refreshLayout?.resetNoMoreData()
        showLoadView()
        isRefreshing = true
        mPresenter?.requestStudentGroupData()
        // The result is matched to this retry through the isRefreshing flag in
        // getStudentGroupList.
        EventBus.getDefault().post(UpdateStatusEvent(true))
    }

    override fun onRefresh(layout: RefreshLayout?) {
        mStart = 0
        refreshLayout?.resetNoMoreData()
        mPresenter?.requestStudentGroupData()
        EventBus.getDefault().post(UpdateStatusEvent(true))
    }

    /**
     * mStart is not reset here, so the request continues from the size the last response left.
     */
    override fun onLoadmore(layout: RefreshLayout?) {
        mPresenter?.requestStudentGroupData()
        EventBus.getDefault().post(UpdateStatusEvent(true))
    }

    /**
     * Returns true only when the list has data and every group id is in mStudentGroupIds. For
     * example, groups 1 and 2 with selected ids "1" and "2" give true; with only "1" selected the
     * result is false, and an empty list always gives false.
     */
    private fun isAllChecked(): Boolean {
        return if (mListData.isNotEmpty()) {
            var isDataMore = false
            for (studentGroup in mListData) {
                if (!AddStudentToTaskActivity.mStudentGroupIds.contains(studentGroup.id.toString())) {
                    isDataMore = true
                    break
                }
            }
            !isDataMore
        } else {
            false
        }
    }
}
