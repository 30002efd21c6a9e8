/*
 * Searches students by the text typed in the edit box and shows them as a paged, pull-to-refresh
 * list. A refresh, a load-more, a search tap, a retry, or hiding the keyboard each disables the
 * input and asks the presenter to search. The presenter reads the offset and page size back
 * through getStart and getLimit. callbackQueryStudentListData then replaces or extends the shared
 * mList, sets mStart to its new size, updates the empty or no-network state and re-enables the
 * input. The teacher ids from the intent are only handed to the adapter.
 */
package com.xa.heard.ui.ts_relation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.isEmptyCanUpdate
import com.xa.heard.model.cache.GroupStudentCache
import com.xa.heard.ui.ts_relation.adapter.NStudentDataAdapter
import com.xa.heard.ui.ts_relation.presenter.NSearchStudentDataPresenter
import com.xa.heard.ui.ts_relation.view.NSearchStudentDataView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.keyboard.GlobalLayoutListener
import com.xa.heard.utils.keyboard.OnKeyboardChangedListener
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.school_choice_list.*

/**
 * 搜索学生
 */
class NSearchStudentDataActivity : AActivity(),
    NSearchStudentDataView,
    View.OnClickListener,
    OnRefreshLoadmoreListener, OnKeyboardChangedListener, EmptyLayout.EmptyRetry {
    companion object {
        const val TEACHER_ID = "TEACHER_ID"
        const val TEACHER_ORG_ID = "TEACHER_ORG_ID"
        /**
         * Both ids travel as string extras, which initIntentData reads back.
         */
        fun toActivity(context: Context, teacherId: String, teacherOrgId: String) {
            val intent = Intent(context, NSearchStudentDataActivity::class.java)
            intent.putExtra(TEACHER_ID, teacherId)
            intent.putExtra(TEACHER_ORG_ID, teacherOrgId)
            context.startActivity(intent)
        }
    }

    // Set only by retry, which starts a search without the refresh layout refreshing, so that the
    // callback still clears the list.
    private var isRefreshing = false//是否刷新
    private var mAdapter: NStudentDataAdapter? = null
    private var mPresenter: NSearchStudentDataPresenter? = null
    // Paging offset sent through getStart. It is reset to 0 on refresh and retry, and set to
    // mList.size after each result; two full pages of 10 leave it at 20.
    private var mStart = 0
    // The adapter holds this same list, so it is only ever changed in place and then followed by
    // notifyDataSetChanged.
    private var mList: ArrayList<SearchStudentListResponse.Student> = ArrayList()
    private var mLimit = 10

    private var mTeacherId = ""
    private var mTeacherOrgId = ""
    override fun initView() {
        super.initView()
        setContentView(R.layout.school_choice_list)
        initIntentData()
        initTitleBarData()
        mPresenter = NSearchStudentDataPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        // The global layout listener reports keyboard show and hide to onChange on this activity.
        linear_main_layout.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutListener(linear_main_layout, this)
        )
        linear_main_layout.setFocusableInTouchMode(true)
        refreshLayout.setOnRefreshLoadmoreListener(this)
    }

    private fun initIntentData() {
        // Missing extras become empty strings, so the adapter setters never receive null.
        mTeacherId = intent?.getStringExtra(TEACHER_ID) ?: ""
        mTeacherOrgId = intent?.getStringExtra(TEACHER_ORG_ID) ?: ""
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAdapter = NStudentDataAdapter(R.layout.student_data_item, mList)
        mAdapter?.setTeacherId(mTeacherId)
        mAdapter?.setTeacherOrgId(mTeacherOrgId)
        RvUtil.initRvLinear(rv_school, mContext);
        rv_school.adapter = mAdapter
        tv_sreach.setOnClickListener(this)
        InputFilterUtils.setEditTextInfoCHNOrEn(edt_school, 15, true);
        fl_back.setOnClickListener(this)
        val activity = this
        // An "update_student_list" event reloads the student cache and then triggers autoRefresh,
        // which leads to onRefresh and a fresh first page.
        LiveDataBus.get().with("update_student_list", Boolean::class.java)
            .observe(activity, {
                GroupStudentCache.refreshGroupStudent()
                refreshLayout?.autoRefresh()
            })
    }

    private fun initTitleBarData() {
        tv_title.setText(R.string.student_list)
        edt_school.setHint(R.string.please_search_key_word)
    }

    override fun callbackQueryStudentListData(
        list: List<SearchStudentListResponse.Student>,
        showNetError: Boolean
    ) {
        hideLoadView()
        // A result counts as a refresh when either the layout is refreshing or retry set
        // isRefreshing. An empty refresh gives a toast, unless it failed on the network, and
        // disables load-more. A result that is neither a refresh nor a load-more changes no items.
        if (refreshLayout.isRefreshing || isRefreshing) {
            mList.clear()
            isRefreshing = false
            refreshLayout.finishRefresh()
            if (list.isEmpty()) {
                if (!showNetError) {
                    mPresenter?.myToast(false)
                }
                refreshLayout.finishLoadmoreWithNoMoreData()
            } else {
                mList.addAll(list)
            }
        } else if (refreshLayout.isLoading) {
            if (list.isEmpty()) {
                refreshLayout.finishLoadmoreWithNoMoreData()
            } else {
                mList.addAll(list)
                refreshLayout.finishLoadmore()
            }
        }
        // Example: a load-more that returns 10 items onto 10 existing ones sets mStart to 20,
        // which becomes the next offset.
        mStart = mList.size
        mAdapter?.notifyDataSetChanged()
        // A network error shows the no-network state regardless of the list. Otherwise
        // isEmptyCanUpdate gets the current list and the empty message. This activity is passed as
        // the retry target in both cases.
        if (showNetError) {
            emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
        } else {
            emptyLayout?.isEmptyCanUpdate(
                mList,
                mContext.getString(R.string.question_bank_is_null),
                this
            )
        }
        // Undoes the enableViews(false) done when the request started.
        enableViews(true)
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_back -> {
                finish()
            }

            R.id.tv_sreach -> {
                // Hides the keyboard before triggering a refresh that searches again from offset
                // 0.
                hideSoftBroad()
                refreshLayout.autoRefresh()
            }
        }
    }

    override fun onRefresh(rl: RefreshLayout) {
        // Clears the offset and the no-more-data flag, so the next page starts from the beginning
        // and load-more works again.
        mStart = 0
        refreshLayout.resetNoMoreData()
        enableViews(false)
        mPresenter?.requestSearchStudentByName(edt_school.text.toString())

    }

    override fun onLoadmore(rl: RefreshLayout) {
        // mStart is left as the current list size, so this requests the following page.
        enableViews(false)
        mPresenter?.requestSearchStudentByName(edt_school.text.toString())
    }

    override fun getStart(): String {
        return mStart.toString()
    }

    override fun getLimit(): String {
        return mLimit.toString()
    }

    override fun onChange(
        isShow: Boolean,
        keyboardHeight: Int,
        screenWidth: Int,
        screenHeight: Int
    ) {
        // Hiding the keyboard reruns the search from the start, with the loading dialog shown.
        if (!isShow) {
            retry()
        }

    }

    // Used by the empty layout's retry and by onChange. Because it does not go through the refresh
    // layout, it sets isRefreshing so that the result replaces the list.
    override fun retry() {
        mStart = 0
        refreshLayout.resetNoMoreData()
        showLoadView()
        isRefreshing = true
        enableViews(false)
        mPresenter?.requestSearchStudentByName(edt_school.text.toString())
    }

    fun enableViews(isEnable: Boolean) {
        // Disabling both the box and the search button while a request runs prevents another
        // search from starting until the callback re-enables them.
        edt_school.setEnabled(isEnable);
        tv_sreach.setEnabled(isEnable);
    }
}
