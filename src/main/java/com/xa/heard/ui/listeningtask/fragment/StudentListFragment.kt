/*
 * Shows the teacher's students as a paged, pull-to-refresh list, with this fragment as the view
 * for NStudentDataListPresenter. The presenter takes the offset and page size from getStart and
 * getLimit and returns each page to callbackStudentDataList. That callback replaces mList on
 * refresh or appends on load-more, advances mStart, and updates the count header and empty view.
 * mList is the list the adapter draws, so it changes only in place. Reloads come from the pull
 * gesture, the empty layout's retry, or an UpdateRequestStudentDateEvent with updateType 0.
 */
package com.xa.heard.ui.listeningtask.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.xa.heard.AFragment
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.UpdateRequestStudentDateEvent
import com.xa.heard.extension.isEmptyCanUpdate
import com.xa.heard.ui.ts_relation.adapter.StudentListAdapter
import com.xa.heard.ui.ts_relation.bean.StudentListDataBean
import com.xa.heard.ui.ts_relation.presenter.NStudentDataListPresenter
import com.xa.heard.ui.ts_relation.view.NStudentDataListView
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.fragment_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentListFragment : AFragment(), View.OnClickListener,
        EmptyLayout.EmptyRetry,
        OnRefreshLoadmoreListener, NStudentDataListView {


    private lateinit var mPresenter: NStudentDataListPresenter

    /**
     * Next page offset, e.g. after a refresh of 10 rows and a load-more of 4 it becomes 14.
     */
    private var mStart = 0

    private val mList = ArrayList<StudentListDataBean>()
    /**
     * Marks a reload started by retry, which the refresh layout does not itself report as
     * refreshing, so the callback still replaces the list.
     */
    private var isRefreshing = false
    private var mLimit = 10
    private var mAdapter: StudentListAdapter? = null

    /**
     * 教师ID
     */
    private var mTeacherId = ""

    /**
     * 教师OID
     */
    private var mTeacherOrgId = ""

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.fragment_task, container, false)

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter = NStudentDataListPresenter.newInstance(this)
        mPresenter.setmContext(mContext)
        mAdapter = StudentListAdapter(mList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        check_all.visibility = View.GONE
        student_list_student_title.visibility = View.VISIBLE
        view_line.visibility = View.GONE
        refreshLayout.setOnRefreshLoadmoreListener(this)
        // Guarded because EventBus rejects a second registration of the same subscriber; undone in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        refreshLayout?.autoRefresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * No-op: this list never calls combineImages.
     */
    override fun updateStuGroupBitmap(position: Int) {
    }

    override fun getStudentGroupList(groupList: ArrayList<SearchStudentListResponse.StudentGroup>) {
    }

    override fun getStudentListData(studentList: ArrayList<SearchStudentListResponse.Student>) {
    }

    override fun callbackStudentDataList(list: MutableList<StudentListDataBean>, hasMoreGroup: Boolean, hasMoreStudent: Boolean, showNetError: Boolean, studentCount: Int) {
        hideLoadView()
        // Callbacks while hidden are discarded without touching the list; only the refresh state is reset.
        if (!isVisible) {
            isRefreshing = false
            refreshLayout?.finishRefresh()
            return
        }
        // Pull refresh or retry replaces the list; load-more appends; otherwise mList is left as
        // is.
        when (refreshLayout.isRefreshing || isRefreshing) {
            true -> {
                isRefreshing = false
                mList.clear()
                mList.addAll(list)
                refreshLayout.finishRefresh()
                // Paging here follows hasMoreStudent; no further load-more until resetNoMoreData
                // in onRefresh or retry.
                if (!hasMoreStudent) refreshLayout.finishLoadmoreWithNoMoreData()
            }
            else -> {
                if (refreshLayout.isLoading) {
                    mList.addAll(list)
                    when (hasMoreStudent) {
                        true ->refreshLayout.finishLoadmore()
                        else -> refreshLayout.finishLoadmoreWithNoMoreData()
                    }
                }
            }
        }
        mStart = mList.size
        // The header is hidden when there are no rows, and its count text uses studentCount as
        // given, independent of mList.size.
        student_list_student_title.visibility=if (mList.isEmpty()) View.GONE else View.VISIBLE
        student_list_student_title.findViewById<TextView>(R.id.tv_count).text = mContext.resources.getString(R.string.student_count,studentCount.toString())
        // A network error wins over the empty check, which uses this fragment as its retry target.
        when {
            showNetError -> emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
            else -> emptyLayout?.isEmptyCanUpdate(mList, mContext.getString(R.string.question_bank_is_null), this)
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 设置教师ID
     */
    fun setTeacherIdAndOrgId(teacherId: String, teacherOrgId: String) {
        this.mTeacherId = teacherId
        this.mTeacherOrgId = teacherOrgId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun againRequestStudentData(event: UpdateRequestStudentDateEvent) {
        // Only updateType 0 reloads, and it goes through retry so a reload already running is not
        // started again.
        if (event.updateType == 0) {
            retry()
        }
    }

    override fun onResume() {
        super.onResume()
        mAdapter?.setTeacherId(mTeacherId)
        mAdapter?.setTeacherOrgId(mTeacherOrgId)
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun retry() {
        // Returns while a pull or an earlier retry is pending; the loading dialog shown here is
        // closed at the start of the next callback.
        if (refreshLayout?.isRefreshing == true || isRefreshing) {
            return
        }
        mStart = 0
        refreshLayout?.resetNoMoreData()
        isRefreshing = true
        showLoadView()
        mPresenter.getStudentDataList()
    }

    override fun onRefresh(layout: RefreshLayout?) {
        mStart = 0
        refreshLayout?.resetNoMoreData()
        mPresenter.getStudentDataList()
    }

    /**
     * Uses the current mStart, so the next page follows the rows already shown.
     */
    override fun onLoadmore(layout: RefreshLayout?) {
        mPresenter.getStudentDataList()
    }

    override fun getStart(): String = mStart.toString()

    override fun getLimit(): String = mLimit.toString()

    override fun isLoadingMore(): Boolean = refreshLayout.isLoading

    override fun getAllBeans(): List<StudentListDataBean> = mList

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
