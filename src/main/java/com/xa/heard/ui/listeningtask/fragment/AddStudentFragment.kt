/*
 * Shows a paged, pull-to-refresh list of students that can be added to a task, with a select-all
 * checkbox. The presenter fetches each page using getStart, getLimit and the search text kept on
 * AddStudentToTaskActivity, then hands results back through getStudentListData, which replaces the
 * list on refresh or appends it on load-more. Which students are selected lives in id collections
 * on AddStudentToTaskActivity that other screens share. EventBus events recompute the checkbox and
 * trigger reloads. onActivityCreated must run first because it creates the adapter and presenter
 * and registers for events; onDestroy unregisters.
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
import com.xa.heard.eventbus.listentask.UpdateRequestStudentDateEvent
import com.xa.heard.eventbus.listentask.UpdateSelectStuEvent
import com.xa.heard.eventbus.listentask.UpdateSelectStuGroupEvent
import com.xa.heard.eventbus.listentask.UpdateStatusEvent
import com.xa.heard.extension.isEmptyCanUpdate
import com.xa.heard.ui.listeningtask.activity.AddStudentToTaskActivity
import com.xa.heard.ui.listeningtask.adapter.TaskAddStudentAdapter
import com.xa.heard.ui.listeningtask.presenter.AddStudentToTaskPresenter
import com.xa.heard.ui.listeningtask.view.AddStudentToTaskView
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.fragment_task.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//添加学生fragment
class AddStudentFragment : AFragment(), View.OnClickListener, EmptyLayout.EmptyRetry, OnRefreshLoadmoreListener,
    AddStudentToTaskView {
    //学生列表
    private var mListData = ArrayList<SearchStudentListResponse.Student>()

    //学生列表适配器
    private lateinit var mTaskAddStudentAdapter: TaskAddStudentAdapter

    //分页参数
    private var mLimit = 10
    
    //分页参数
    private var mStart: Int = 0
    
    //是否正在刷新
    private var isRefreshing = false

    //请求学生数据的presenter
    private var mPresenter: AddStudentToTaskPresenter? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isInitialized check is needed because the visibility hint can arrive before
        // onActivityCreated has created the adapter, and reading an unset lateinit would throw.
        if (isVisibleToUser && this::mTaskAddStudentAdapter.isInitialized) {
            check_all.isChecked = isAllChecked()
            mTaskAddStudentAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        check_all.isChecked = isAllChecked()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every request path calls mPresenter with ?., so any request made before this line is
        // silently skipped.
        mPresenter = AddStudentToTaskPresenter.newInstance(this@AddStudentFragment)
        mPresenter?.setmContext(mContext)
        mTaskAddStudentAdapter = TaskAddStudentAdapter(R.layout.adapter_add_student_to_task, mListData)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mTaskAddStudentAdapter
        check_all.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadmoreListener(this)
        // This registration is paired with the unregister in onDestroy; the handlers touch
        // check_all, so they rely on the view existing.
        EventBus.getDefault().register(this)
        // autoRefresh ends up in onRefresh, which asks for the first page with mStart set to 0.
        refreshLayout?.autoRefresh()
        // Copies every checked change into the shared flag, including changes made in code from
        // isAllChecked.
        check_all.setOnCheckedChangeListener { button, b ->
            AddStudentToTaskActivity.isSelectAllStudent = b
        }
    }

    /**
     * 点击事件处理
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.check_all -> {
                // With an empty list the checkbox still toggles itself; only the adapter is left
                // unchanged.
                if (mListData.isEmpty()) {
                    ToastUtil.show(context?.getString(R.string.create_study_task_add_stu_list_null) ?: "")
                } else {
                    mTaskAddStudentAdapter.setAddAll(check_all.isChecked)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 选择学生变化时更新全选状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackSelectStu(e: UpdateSelectStuEvent) {
        check_all.isChecked = isAllChecked()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackUpdateSelect(groupEvent: UpdateSelectStuGroupEvent) {
        check_all.isChecked = isAllChecked()
    }

    /**
     * 重新加载
     */
    override fun retry() {
        // Skips the call if the layout is already refreshing or an earlier retry has not returned.
        // The isRefreshing flag makes getStudentListData replace the list, because a retry does
        // not put the layout into its refresh state.
        if (refreshLayout?.isRefreshing != true && !isRefreshing) {
            mStart = 0
            refreshLayout?.resetNoMoreData()
            showLoadView()
            isRefreshing = true
            mPresenter?.requestStudentData(AddStudentToTaskActivity.mEditTextString)
            // UpdateStatusEvent(true) is posted before each request, and false is posted once the
            // result arrives.
            EventBus.getDefault().post(UpdateStatusEvent(true))
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        //刷新数据
        mStart = 0
        this.refreshLayout?.resetNoMoreData()
        mPresenter?.requestStudentData(AddStudentToTaskActivity.mEditTextString)
        EventBus.getDefault().post(UpdateStatusEvent(true))
    }

    override fun onLoadmore(refreshLayout: RefreshLayout) {
        //加载数据
        mPresenter?.requestStudentData(AddStudentToTaskActivity.mEditTextString)
        EventBus.getDefault().post(UpdateStatusEvent(true))
    }

    /**
     * 通知重新加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun againRequestStudentData(event: UpdateRequestStudentDateEvent) {
        // Only updateType 0 reloads; any other value is ignored.
        if (event.updateType == 0) {
            retry()
        }
    }

    override fun getStudentListData(student_list: List<SearchStudentListResponse.Student>, showNetError: Boolean) {
        hideLoadView()
        // When the fragment is hidden it returns before finishing the refresh or load-more and
        // before clearing isRefreshing, so the list keeps its old contents.
        if (!isVisible) {
            return
        }
        EventBus.getDefault().post(UpdateStatusEvent(false))
        // Decides between replacing the list (refresh or retry) and appending to it (load-more).
        val isRefresh = refreshLayout.isRefreshing || isRefreshing
        if (isRefresh) {
            isRefreshing = false
            mListData.clear()
            mListData.addAll(student_list)
            refreshLayout.finishRefresh()
            //没有更多数据
            if (student_list.isEmpty()) {
                refreshLayout.finishLoadmoreWithNoMoreData()
            }
        } else {
            // If neither a refresh nor a load-more is in progress, the result is dropped, but
            // mStart and the empty layout are still updated.
            if (refreshLayout.isLoading) {
                mListData.addAll(student_list)
                if (student_list.isEmpty()) {
                    refreshLayout.finishLoadmoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadmore()
                }
            }
        }
        //设置分页参数
        mStart = mListData.size
        //全选时把列表中的学生id加入已选学生
        mListData.forEach {
            // While select-all is checked, the ids of all loaded students are added to the shared
            // mStudentIds, so pages loaded later count as selected too.
            if (check_all.isChecked) {
                mListData.forEach { arrayIt ->
                    AddStudentToTaskActivity.mStudentIds.add(arrayIt.id)
                }
            }
        }
        // Either branch passes this fragment as the retry callback, so tapping the empty or
        // no-network layout calls retry.
        if (showNetError) {
            emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
        } else {
            emptyLayout?.isEmptyCanUpdate(
                mListData,
                mContext.getString(R.string.question_bank_is_null),
                this@AddStudentFragment
            )
        }
        mTaskAddStudentAdapter.notifyDataSetChanged()
    }

    override fun getStudentGroupList(group_list: List<SearchStudentListResponse.StudentGroup>, showNetError: Boolean) {
    }

    /**
     * Start and limit go to the presenter as strings; the limit stays fixed at 10.
     */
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


    /**
     * 判断是否选中所有
     */
    private fun isAllChecked(): Boolean {
        // An empty list reports false so the checkbox is not shown as checked when there is
        // nothing to select.
        if (mListData.isEmpty()) {
            return false
        }
        // A student counts as selected if their id is in either the individually selected ids or
        // the group-selected ids. For example, list [a, b] with mStudentIds {a} and
        // mGroupStudentIds {b} gives true.
        val allIds = HashSet<String>()
        allIds.addAll(AddStudentToTaskActivity.mStudentIds)
        allIds.addAll(AddStudentToTaskActivity.mGroupStudentIds)
        mListData.forEach {
            //当找到id时，匹配到为true，找不到id时，匹配为false
            if (allIds.none { id -> id == it.id }) {
                return false
            }
        }
        allIds.clear()
        return true
    }
}
