/*
 * Shows the teacher's student groups as a paged, pull-to-refresh list, with this fragment acting
 * as the view for NStudentDataListPresenter. The presenter reads the paging offset and page size
 * from getStart and getLimit, and hands each page back to callbackStudentDataList. That callback
 * replaces mList on a refresh or appends to it on load-more, then sets mStart to the new list
 * size. mList is the same list the adapter draws and getAllBeans returns, so it is only changed in
 * place. A reload can come from the pull gesture, the empty layout's retry, or an
 * UpdateRequestStudentDateEvent with updateType 0.
 */
package com.xa.heard.ui.listeningtask.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.xa.heard.AFragment
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.UpdateRequestStudentDateEvent
import com.xa.heard.extension.isEmptyCanUpdate
import com.xa.heard.ui.ts_relation.activity.UEditStuGroupActivity
import com.xa.heard.ui.ts_relation.adapter.StudentListAdapter
import com.xa.heard.ui.ts_relation.bean.StudentListDataBean
import com.xa.heard.ui.ts_relation.presenter.NStudentDataListPresenter
import com.xa.heard.ui.ts_relation.view.NStudentDataListView
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.fragment_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class StudentGroupListFragment : AFragment(), View.OnClickListener,
        EmptyLayout.EmptyRetry,
        OnRefreshLoadmoreListener, NStudentDataListView {


    /**
     * Assigned in onActivityCreated before the refresh listener and the EventBus subscription are
     * set up, so their callbacks find it ready.
     */
    private lateinit var mPresenter: NStudentDataListPresenter

    /**
     * Offset of the next page: reset to 0 on refresh or retry and set to mList.size after each
     * callback, e.g. 20 after two full pages of 10.
     */
    private var mStart = 0

    /**
     * Shared by reference with the adapter and exposed through getAllBeans, so it is cleared and
     * filled in place rather than reassigned.
     */
    private val mList = ArrayList<StudentListDataBean>()
    /**
     * Set by retry, whose reload does not put refreshLayout into its refreshing state; it makes
     * the callback replace the list rather than append to it.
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
        student_list_group_title.visibility = View.VISIBLE
        view_line.visibility = View.GONE
        refreshLayout.setOnRefreshLoadmoreListener(this)
        student_list_group_title.findViewById<ImageView>(R.id.img_add_group).setOnClickListener(this)
        student_list_group_title.findViewById<TextView>(R.id.tv_add_group).setOnClickListener(this)
        // EventBus throws when the same subscriber registers twice, hence the check; the
        // registration is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Starts the first load through onRefresh.
        refreshLayout?.autoRefresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun getStudentGroupList(groupList: ArrayList<SearchStudentListResponse.StudentGroup>) {
    }

    override fun getStudentListData(studentList: ArrayList<SearchStudentListResponse.Student>) {
    }

    /**
     * Results arriving while the fragment is not visible are dropped, so the list stays as it was;
     * a pending retry is cleared so a later retry can run.
     */
    override fun callbackStudentDataList(list: MutableList<StudentListDataBean>, hasMoreGroup: Boolean, hasMoreStudent: Boolean, showNetError: Boolean, studentCount: Int) {
        hideLoadView()

            Log.d("Test_Group","mList:${list.size},showNetError:${showNetError},emptyLayout:${emptyLayout!=null},isVisible:${isVisible}")
            if (!isVisible) { isRefreshing = false; refreshLayout?.finishRefresh(); return }
        // Pull refresh or retry replaces the list; load-more appends; a callback arriving in
        // neither state leaves mList unchanged.
        when (refreshLayout.isRefreshing || isRefreshing) {
            true -> {
                isRefreshing = false
                mList.clear()
                mList.addAll(list)
                refreshLayout.finishRefresh()
                // Blocks further load-more until onRefresh or retry calls resetNoMoreData.
                if (!hasMoreGroup) refreshLayout.finishLoadmoreWithNoMoreData()
            }
            else -> {
                if (refreshLayout.isLoading) {
                    mList.addAll(list)
                    when (hasMoreGroup) {
                        true -> refreshLayout.finishLoadmore()
                        else -> refreshLayout.finishLoadmoreWithNoMoreData()
                    }
                }
            }
        }
        mStart = mList.size
        // Only the page just delivered is passed, not the whole mList.
        mPresenter.combineImages(list)
        Log.d("Test_Group","mList:${mList.size},showNetError:${showNetError},emptyLayout:${emptyLayout!=null}")
        // A network error takes precedence; otherwise the empty view depends on whether mList has
        // items, with this fragment as the retry target.
        when {
            showNetError -> emptyLayout?.showNoNet(mContext.getString(R.string.no_internet), this)
            else -> emptyLayout?.isEmptyCanUpdate(mList, mContext.getString(R.string.question_bank_is_null), this)
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Redraws one row with a payload string instead of a full rebind; position indexes mList.
     */
    override fun updateStuGroupBitmap(position: Int) {
        mAdapter?.notifyItemChanged(position, "update_image_view_data")
    }

    private fun intentCreateStudentGroup() {
        // Opens the group editor with an empty group id and a count of 0.
        mContext.startActivity<UEditStuGroupActivity>(Pair("group_id", ""), Pair("group_name", "xxxxxxxxxx"), Pair("group_count", 0))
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
        Log.d("TEST_Group","event.updateType:${event.updateType}")
        // Only updateType 0 reloads, and it goes through retry so a refresh already in flight is
        // not doubled.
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
        // A true result from AntiShake marks a repeated tap, which is ignored.
        if (AntiShake.instance().check(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.img_add_group, R.id.tv_add_group -> intentCreateStudentGroup()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun retry() {
        // Skips while a pull or an earlier retry is still waiting for its callback; the loading
        // dialog shown here is hidden at the start of callbackStudentDataList.
        if (refreshLayout?.isRefreshing == true || isRefreshing) {
            return
        }
        mStart = 0
        refreshLayout?.resetNoMoreData()
        isRefreshing = true
        showLoadView()
        mPresenter.getStudentGroupDataList()
    }

    override fun onRefresh(layout: RefreshLayout?) {
        Log.d("TEST_Group","onRefresh")
        mStart = 0
        refreshLayout?.resetNoMoreData()
        mPresenter.getStudentGroupDataList()
    }

    /**
     * Keeps mStart, so the presenter fetches the page after the rows already shown.
     */
    override fun onLoadmore(layout: RefreshLayout?) {
        mPresenter.getStudentGroupDataList()
    }

    override fun getStart(): String = mStart.toString()

    override fun getLimit(): String = mLimit.toString()

    override fun isLoadingMore(): Boolean = refreshLayout?.isLoading == true

    override fun getAllBeans(): List<StudentListDataBean> = mList

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
