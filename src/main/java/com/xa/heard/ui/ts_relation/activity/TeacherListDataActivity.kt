package com.xa.heard.ui.ts_relation.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.extension.gone
import com.xa.heard.ui.certification.activity.SearchStudentOrTeacherActivity
import com.xa.heard.ui.certification.utils.LastNoDecoration
import com.xa.heard.ui.ts_relation.adapter.CollectTeacherAdapter
import com.xa.heard.ui.ts_relation.presenter.CollectionTeacherPresenter
import com.xa.heard.ui.ts_relation.view.CollectionTeacherView
import com.xa.heard.utils.rxjava.response.FollowTeacherResponse.FollowTeacherInfoBean
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_my_teachers_list_v2.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Shows the teachers returned by the presenter. The search filters are read back from the launch
 * intent, so each instance keeps the filters it was opened with.
 */
class TeacherListDataActivity : AActivity(), EmptyLayout.EmptyRetry, CollectionTeacherView {
    private lateinit var mTeacherListAdapter: CollectTeacherAdapter
    private var mTeacherList: ArrayList<FollowTeacherInfoBean> = arrayListOf()
    private var mPresenter: CollectionTeacherPresenter? = null
    override fun retry() {
        // Retry just runs the same query again. The result arrives through initTeacherListData or
        // netWorldError.
        mPresenter?.getCollectionTeacher()
    }

    companion object {

        // Puts the search parameters in the intent for the presenter, then opens the screen
        fun newInstance(ctx: Context, phone: String? = null, stuId: String? = null) {
            ctx.startActivity(
                Intent(ctx, TeacherListDataActivity::class.java)
                    .putExtra("search_phone", phone)
                    .putExtra("search_stu_id", stuId)
            )
        }

    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_teachers_list_v2)
        initTitleBar(mContext.getString(R.string.teacher_list_title))
        val string = mContext.getString(R.string.add_collection_teacher)
        title_bar.setRightText(string)
        title_bar.onClick {
            AnkoInternals.internalStartActivity(
                this,
                SearchStudentOrTeacherActivity::class.java,
                arrayOf("name" to "FamilyChoiceActivity")
            )
        }
        si_no_read.gone()
        mPresenter = CollectionTeacherPresenter.newInstance(this)

        mPresenter?.setmContext(mContext)
        mTeacherListAdapter =
            CollectTeacherAdapter(R.layout.student_follow_item_v2, mTeacherList) {
                // The adapter callback reloads the whole list, so the rows shown match the server
                // after an item changes.
                mPresenter?.getCollectionTeacher()
            }
        val ctx = this
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter = mTeacherListAdapter
        recyclerView.addItemDecoration(LastNoDecoration(ctx, 1))
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the list and first shows the no-network state. That state stays up
        // until initTeacherListData calls emptyLayout.show() for any successful result.
        mPresenter?.getCollectionTeacher()
        emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
        emptyLayout.visibility = View.VISIBLE
        cl_no_data.visibility = View.GONE
    }

    override fun initTeacherListData(list: List<FollowTeacherInfoBean>) {
        // The list is cleared before the empty check. The adapter is notified for every result,
        // so an empty result also refreshes the rows already drawn.
        mTeacherList.clear()
        if (list.isNotEmpty()) {
            mTeacherList.addAll(list)
        }
        mTeacherListAdapter.notifyDataSetChanged()
        emptyLayout.show()
        if (list.isEmpty()) {
            cl_no_data.visibility = View.VISIBLE
        } else {
            cl_no_data.visibility = View.GONE
        }
    }

    override fun netWorldError() {
        emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
        emptyLayout.visibility = View.VISIBLE
        cl_no_data.visibility = View.GONE
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun getUserPhone(): String? {
        return intent?.getStringExtra("search_phone")
    }

    override fun getSearchStuId(): String? {
        return intent?.getStringExtra("search_stu_id")
    }


    /**
     * Loading events posted from other threads are delivered on the main thread, so touching the
     * dialog is allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadingStateChange(event: LoadingStateEvent) {
        if(event.showLoading) {
            showLoadView()
        }else {
            hideLoadView()
        }
    }
}
