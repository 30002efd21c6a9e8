/*
 * Serves two screens chosen by the "name" intent extra. When that extra is "FamilyChoiceActivity",
 * it searches teachers by keyword, area, period, grade and subject with pull-to-refresh and
 * load-more; any other value shows a student list. Teacher searches go through queryTeacherByPhone
 * to the presenter, which answers in resultTeacherListData with a callback type saying whether the
 * request was a load-more and how it ended. The isLoadMore flag is set in onLoadmore and cleared
 * on a result, bad input or a network error. Filter views are disabled while a request runs and
 * re-enabled either at once or when the refresh header or footer finishes. Most triggers only hide
 * the soft keyboard when it is showing, because onChange starts the search once the keyboard
 * hides.
 */
package com.xa.heard.ui.certification.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.StudentDataAdapter
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.eventbus.certification.FollowTeacherEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.isEmpty
import com.xa.heard.extension.isShowSoftKeyboard
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.databasebean.AreaBean
import com.xa.heard.ui.certification.adapter.StudentFollowV2Adapter
import com.xa.heard.ui.certification.presenter.SearchStudentOrTeacherPresenter
import com.xa.heard.ui.certification.presenter.SearchStudentOrTeacherPresenter.SearchTeacherCallbackType
import com.xa.heard.ui.certification.utils.LastNoDecoration
import com.xa.heard.ui.certification.view.SearchStudentOrTeacherView
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.keyboard.GlobalLayoutListener
import com.xa.heard.utils.keyboard.OnKeyboardChangedListener
import com.xa.heard.utils.rxjava.response.FindTeacherReponseV2
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_search_student_or_teacher.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 切换学生 和 关注老师  搜索一个页面就行了
 */
class SearchStudentOrTeacherActivity : AActivity(), View.OnClickListener, SearchStudentOrTeacherView,
    TextWatcher, View.OnKeyListener, EmptyLayout.EmptyRetry, OnRefreshListener, OnLoadmoreListener,
    OnKeyboardChangedListener {
    /**
     * Caller name from the intent; it decides the mode in both initView and initData.
     */
    lateinit var mActivityName: String
    /**
     * Backing list of adapter; resultStudentList replaces its whole content.
     */
    private val mStudentList = ArrayList<SearchStudentListResponse.Student>()
    lateinit var adapter: StudentDataAdapter
    /**
     * Backing list of adapter2: load-more results append to it, other results clear it first, and
     * follow events edit its items in place.
     */
    private val mmTeacherList = ArrayList<FindTeacherReponseV2.DataBean>()
    lateinit var adapter2: StudentFollowV2Adapter
    private lateinit var mPresenter: SearchStudentOrTeacherPresenter

    /**
     * Area chosen through resultArea; read by getAreaId for the request and by getShowAreaText for
     * the label.
     */
    private var provinceBean: AreaBean? = null
    private var cityBean: AreaBean? = null

    /**
     * An empty filter means no filter, because getRequestData turns "" into null; picking a new
     * period resets gradeText.
     */
    private var periodText = ""
    private var gradeText = ""
    private var subjectText = ""


    /**
     * Marks the next query as a load-more: queryTeacherByPhone then skips the dialog and
     * resetNoMoreData, and the presenter gets true.
     */
    @Volatile
    private var isLoadMore = false

    private fun initIntentData() {
        // A missing extra becomes "", which selects the student-list mode.
        mActivityName = intent.getStringExtra("name") ?: ""
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_search_student_or_teacher)
        initIntentData()
        mPresenter = SearchStudentOrTeacherPresenter.newInstance(this)
        mPresenter.setmContext(mContext)
        // Paired with unregister in onDestroy; needed for the two @Subscribe handlers below.
        EventBus.getDefault().register(this)
        initDefaultTitleBar("")
        tv_sreach_teacher.setOnClickListener(this)
        edt_teacher.addTextChangedListener(this)
        edt_teacher.setOnKeyListener(this)
        InputFilterUtils.setEditTextInfoNumber(edt_teacher, 11)
        // Both adapters are built, but only the one for the current mode is attached to rv_school.
        adapter2 = StudentFollowV2Adapter(R.layout.student_follow_item_v2, mmTeacherList)
        adapter = StudentDataAdapter(R.layout.student_data_item, mStudentList)
        rv_school.layoutManager = LinearLayoutManager(this)
        if ("FamilyChoiceActivity" == mActivityName) {
            mTitleBar?.setTitle(R.string.follow_teacher)
            edt_teacher.setHint(R.string.please_search_teacher_num_or_id)
            linear_search.gone()
            linear_teacher.vis()
            rv_school.adapter = adapter2
            rv_school.addItemDecoration(LastNoDecoration(this, 1))
        } else {
            linear_search.vis()
            linear_teacher.gone()
            mTitleBar?.setTitle(R.string.student_list)
            edt_school.setHint(R.string.please_search_key_word)
            rv_school.adapter = adapter
        }
        // Any true posted on "update_teacher" re-runs the search with the current filters; the
        // observer is tied to this activity's lifecycle.
        LiveDataBus.get().with(
            "update_teacher", Boolean::class.java
        ).observe(this) {
            if (it == true) {
                queryTeacherByPhone()
            }
        }

        dtv_area.setOnClickListener(this)
        dtv_period.setOnClickListener(this)
        dtv_grade.setOnClickListener(this)
        dtv_subject.setOnClickListener(this)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadmoreListener(this)
        // Keeps the list from being touched while a refresh or load-more request is running.
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setFooterTriggerRate(1f)
        // Re-enables views once a delayed finishRefresh or finishLoadmore ends its animation.
        refreshLayout.setOnMultiPurposeListener(MultiPurposeListenerImpl())
        // Reports keyboard show and hide to onChange, which searches when the keyboard hides.
        linear_main_layout.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutListener(
                linear_main_layout, this
            )
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Only the teacher mode searches on start; the student mode waits for results.
        if ("FamilyChoiceActivity" == mActivityName) {
            queryTeacherByPhone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Posted after unregistering, so this activity's own loadingStateChange does not receive
        // it.
        EventBus.getDefault().post(LoadingStateEvent(false))
    }

    override fun onClick(v: View?) {
        // Skips the click when AntiShake's check returns true for this view id.
        if (AntiShake.instance().check(v?.id)) return
        when (v?.id) {
            R.id.tv_sreach_teacher -> {
                // Only hides the keyboard here; the search then starts from onChange when the hide
                // is detected.
                if (isShowSoftKeyboard()) {
                    hideSoftBroad()
                } else {
                    queryTeacherByPhone()
                }
            }

            R.id.titlebar_tv_left -> finish()

            R.id.dtv_area -> mPresenter.chooseArea(provinceBean, cityBean)

            R.id.dtv_period -> mPresenter.choosePeriod(periodText)

            R.id.dtv_grade -> mPresenter.chooseGrade(periodText, gradeText)

            R.id.dtv_subject -> mPresenter.chooseSubject(subjectText)
        }
    }

    /**
     * isRefresh is true only from onRefresh, where the header already shows progress, so no dialog
     * is shown.
     */
    private fun queryTeacherByPhone(isRefresh: Boolean = false) {
        if (!isLoadMore) {
            if (!isRefresh) {
                showLoadView()
            }
            // Clears a no-more-data footer state left by an earlier finishLoadmoreWithNoMoreData,
            // so a new search can load more again.
            refreshLayout.resetNoMoreData()
        }
        //搜索老师  必须是手机号或者工号，并且要做校验
        if (!isPhoneOrJobId(edt_teacher.text.toString())) {
            // Invalid keyword: show the toast, end any running load-more or refresh, hide the
            // dialog and send nothing; the views were never disabled.
            mPresenter.showMyStyleToast(true)
            if (isLoadMore) {
                refreshLayout.finishLoadmore()
                isLoadMore = false
            }
            if (isRefresh) {
                refreshLayout.finishRefresh()
            }
            hideLoadView()
            return
        }
        //请求过程中  都不能操作任何 筛选控件
        enableViews(false)
        // Blank keyword and filters go as null; the area goes as one id or "province.city".
        mPresenter.getTeacherData(
            getRequestData(edt_teacher.text.toString()),
            getAreaId(provinceBean, cityBean),
            getRequestData(periodText),
            getRequestData(gradeText),
            getRequestData(subjectText),
            isLoadMore
        )
    }

    /**
     * A non-empty result replaces the list; an empty one shows the no-result view and toast and
     * hides the list, but leaves mStudentList as it was.
     */
    override fun resultStudentList(list: List<SearchStudentListResponse.Student>) {
        if (list.isNotEmpty()) {
            mStudentList.clear()
            mStudentList.addAll(list)
            adapter.notifyDataSetChanged()
            rv_school.vis()
            line_no_search.gone()
        } else {
            mPresenter.showMyStyleToast(false)
            line_no_search.vis()
            rv_school.gone()
        }
    }

    override fun resultStudentGroupList(list: List<SearchStudentListResponse.StudentGroup>) {
    }

    /**
     * Each branch updates mmTeacherList, then either ends the running animation with a 1000 ms
     * delay, leaving enableViews and notify to MultiPurposeListenerImpl, or does both at once when
     * nothing is animating. Example: a footer pull that returns 10 rows appends them, then
     * finishLoadmore(1000), then onFooterFinish re-enables and redraws.
     */
    override fun resultTeacherListData(
        list: List<FindTeacherReponseV2.DataBean>, callbackType: SearchTeacherCallbackType
    ) {
        when (callbackType) {
            //是加载更多  有数据
            SearchTeacherCallbackType.LOAD_MORE_SUCCESS_HAS_DATA -> {
                //往后续加数据
                mmTeacherList.addAll(list)
                // isLoading is only true while the footer pulled by the user is running.
                if (refreshLayout.isLoading) {
                    refreshLayout.finishLoadmore(1000)
                } else {
                    enableViews(true)
                    adapter2.notifyDataSetChanged()
                }
            }
            //是加载更多  无数据
            SearchTeacherCallbackType.LOAD_MORE_SUCCESS_NO_DATA -> {
                //显示没有更多 不刷新页面  无最新数据
                if (refreshLayout.isLoading) {
                    // Keeps the list; the footer stays in no-more state until the next search that
                    // is not a load-more calls resetNoMoreData.
                    refreshLayout.finishLoadmoreWithNoMoreData()
                } else {
                    enableViews(true)
                    adapter2.notifyDataSetChanged()
                }
            }
            //不是加载更多  有数据
            SearchTeacherCallbackType.NO_LOAD_MORE_SUCCESS_HAS_DATA -> {
                emptyLayout.show()
                //清空旧数据  刷新页面
                mmTeacherList.clear()
                mmTeacherList.addAll(list)
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(1000)
                } else {
                    enableViews(true)
                    adapter2.notifyDataSetChanged()
                }
            }
            //不是加载更多  无数据
            SearchTeacherCallbackType.NO_LOAD_MORE_SUCCESS_NO_DATA -> {
                //清空数据  刷新页面
                mmTeacherList.clear()
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(1000)
                } else {
                    enableViews(true)
                    adapter2.notifyDataSetChanged()
                }
            }
            //是加载更多  请求失败  40003
            SearchTeacherCallbackType.LOAD_MORE_FAIL_40003 -> {
                //显示40003  不刷新页面  不报错
                mPresenter.showMyStyleToast(true)
                if (refreshLayout.isLoading) {
                    refreshLayout.finishLoadmore(1000)
                } else {
                    enableViews(true)
                    adapter2.notifyDataSetChanged()
                }
            }
            //是加载更多  请求失败  其他错误码
            SearchTeacherCallbackType.LOAD_MORE_FAIL_OTHER -> {
                //不刷新页面  不报错
                if (refreshLayout.isLoading) {
                    refreshLayout.finishLoadmore(1000)
                } else {
                    enableViews(true)
                    adapter2.notifyDataSetChanged()
                }
            }

            //不是加载更多  请求失败  40003
            SearchTeacherCallbackType.NO_LOAD_MORE_FAIL_40003 -> {
                //清空列表  显示提示40003  刷新页面  不报错
                mmTeacherList.clear()
                mPresenter.showMyStyleToast(true)
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(1000)
                } else {
                    enableViews(true)
                    adapter2.notifyDataSetChanged()
                }
            }
            //不是加载更多  请求失败  其他错误码
            SearchTeacherCallbackType.NO_LOAD_MORE_FAIL_OTHER -> {
                //清空列表  刷新页面  不报错
                mmTeacherList.clear()
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(1000)
                } else {
                    enableViews(true)
                    adapter2.notifyDataSetChanged()
                }
            }
        }

        // Runs after every callback type, so the empty message reflects the list as the branch
        // left it.
        emptyLayout?.also {
            mmTeacherList.also { list ->
                val string = mContext.getString(R.string.question_bank_is_null)
                it.isEmpty(list, string)
            }
        }
        // Resets the flag so the next query is a fresh search unless onLoadmore sets it again.
        isLoadMore = false
        linear_main_layout.isFocusableInTouchMode = true
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * Returns false so the EditText still handles the key; Enter released hides the keyboard,
     * which leads to a search through onChange.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) hideSoftBroad()
        return false
    }

    /**
     * Clears the disabled state set in queryTeacherByPhone after a delayed finish in
     * resultTeacherListData.
     */
    private inner class MultiPurposeListenerImpl : SimpleMultiPurposeListener() {
        override fun onHeaderFinish(header: RefreshHeader, success: Boolean) {
            super.onHeaderFinish(header, success)
            enableViews(true)
            adapter2.notifyDataSetChanged()
        }

        override fun onFooterFinish(footer: RefreshFooter, success: Boolean) {
            super.onFooterFinish(footer, success)
            enableViews(true)
            adapter2.notifyDataSetChanged()
        }
    }

    /**
     * With the keyboard open, this only hides it; the search that onChange then starts has
     * isRefresh false, so the dialog is shown.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        if (isShowSoftKeyboard()) {
            hideSoftBroad()
        } else {
            queryTeacherByPhone(true)
        }
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // Set before the keyboard check, so a search started later from onChange still runs as a
        // load-more.
        isLoadMore = true
        if (isShowSoftKeyboard()) {
            hideSoftBroad()
        } else {
            queryTeacherByPhone()
        }
    }

    /**
     * Gives the count of loaded teachers to whoever holds this view interface.
     */
    override fun getTeacherListSize(): Int {
        return mmTeacherList.size
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackTeacherFollow(event: FollowTeacherEvent) {
        // Every teacher with a matching id is updated. Example: followNum "5" with isFollow and
        // count 1 becomes "6" and status 1; "1" with unfollow and count 1 becomes "0" and status
        // 0. The status comes from the new count, not from isFollow.
        mmTeacherList.forEachIndexed { index, it ->
            if (event.teacherId == it.user_id) {
                var followNum = StringFormatUtils.getEffectiveNum(it.followNum)
                followNum += if (event.isFollow) 1 * event.count else -1 * event.count
                it.followNum = followNum.toString()
                it.attention_status = if (StringFormatUtils.getEffectiveNum(it.followNum) > 0) 1 else 0
                adapter2.notifyItemChanged(index)
            }
        }
    }

    //多选一
    private fun getAreaId(province: AreaBean?, city: AreaBean?): String? {
        return when {
            province == null && city == null -> null
            city == null -> province!!.area_id
            else -> "${provinceBean!!.area_id}.${cityBean!!.area_id}"
        }
    }

    /**
     * Turns null or "" into null, so the presenter gets no value for that filter.
     */
    private fun getRequestData(text: String?): String? {
        return if (TextUtils.isEmpty(text)) null else text
    }

    /**
     * Called from the EmptyLayout no-network view, which netWorldError registers with this as the
     * retry target.
     */
    override fun retry() {
        if (isShowSoftKeyboard()) {
            hideSoftBroad()
        } else {
            queryTeacherByPhone()
        }
    }

    /**
     * Ends any animation without a delay and re-enables views directly, since no result callback
     * will follow.
     */
    override fun netWorldError() {
        emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
        if (refreshLayout.isLoading) {
            refreshLayout.finishLoadmore()
        }
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        }
        isLoadMore = false
        enableViews(true)
    }

    /**
     * Stores the area, updates the label, then searches, or only hides the keyboard when it is
     * showing.
     */
    override fun resultArea(provinceBean: AreaBean?, cityBean: AreaBean?) {
        this.provinceBean = provinceBean
        this.cityBean = cityBean
        dtv_area.text = getShowAreaText()
        if (isShowSoftKeyboard()) {
            hideSoftBroad()
        } else {
            queryTeacherByPhone()
        }
    }

    //获取省市 省 直辖市等  多选一的显示文案
    private fun getShowAreaText(): String {
        // A municipality shows the province name, other areas the city name, and only a province
        // shows its own name; the result is then shortened by getShortText.
        val text = when {
            provinceBean == null && cityBean == null -> ""
            cityBean == null -> provinceBean!!.area_name
            StringFormatUtils.isMunicipalityText(provinceBean!!.area_name) -> provinceBean!!.area_name
            else -> cityBean!!.area_name
        }
        return StringFormatUtils.getShortText(text)
    }

    override fun resultPeriod(content: String) {
        periodText = content
        // Grade depends on the period, since chooseGrade receives periodText, so a new period
        // clears the grade.
        gradeText = ""
        dtv_period.text = periodText
        dtv_grade.text = gradeText
        if (isShowSoftKeyboard()) {
            hideSoftBroad()
        } else {
            queryTeacherByPhone()
        }
    }

    override fun resultGrade(content: String) {
        gradeText = content
        dtv_grade.text = gradeText
        if (isShowSoftKeyboard()) {
            hideSoftBroad()
        } else {
            queryTeacherByPhone()
        }
    }

    override fun resultSubject(content: String) {
        subjectText = content
        dtv_subject.text = subjectText
        if (isShowSoftKeyboard()) {
            hideSoftBroad()
        } else {
            queryTeacherByPhone()
        }
    }

    //请求前禁用所有筛选条件控件  返回结果时恢复
    fun enableViews(enabled: Boolean) {
        edt_teacher.isEnabled = enabled
        dtv_area.isEnabled = enabled
        dtv_period.isEnabled = enabled
        dtv_grade.isEnabled = enabled
        dtv_subject.isEnabled = enabled
        rv_school.isEnabled = enabled
        refreshLayout.isEnabled = enabled
    }

    //关注老师 搜索时  输入框规则
    //搜索老师的情况：输入框无内容  或者是  纯数字 且 长度等于7 或者是手机号 其他情况都不能搜
    private fun isPhoneOrJobId(str: String): Boolean {
        // Accepts empty input, all digits of length 7, or all digits that isPhone accepts.
        // Example: "" and "1234567" pass, "12ab" and "123" fail.
        return TextUtils.isEmpty(str) || (TextUtils.isDigitsOnly(str) && (str.length == 7 || StringFormatUtils.isPhone(str)))
    }

    /**
     * The TextWatcher is registered on edt_teacher, but typing alone starts no search.
     */
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onChange(
        isShow: Boolean, keyboardHeight: Int, screenWidth: Int, screenHeight: Int
    ) {
        // Each keyboard hide starts a search; this is how the hide-only branches elsewhere still
        // lead to a query.
        if (!isShow) {
            queryTeacherByPhone()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadingStateChange(event: LoadingStateEvent) {
        // Lets other code show or hide this screen's loading dialog by posting LoadingStateEvent;
        // it is handled on the main thread.
        if (event.showLoading) showLoadView() else hideLoadView()
    }
}
