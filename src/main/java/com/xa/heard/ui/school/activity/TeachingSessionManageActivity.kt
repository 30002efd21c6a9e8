/*
 * Shows one class's teaching sessions for a single day. The day is chosen with previous/next-day
 * buttons or a date dialog in the title bar. Each date change rewrites selectDate, updates the
 * date label and asks the presenter to search. The presenter answers through callbackSearchByDate,
 * which refills the list the adapter reads, updates the bar view and sets the empty layout. The
 * search also reruns on resume, pull-to-refresh, empty-layout retry and
 * TeachingSessionChangeEvent. The presenter is created in initView and every later handler uses
 * it, so initView must run before initData.
 */
package com.xa.heard.ui.school.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.isEmpty
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.school.adapter.TabResCourseAdapter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.TabRmsCoursewareBean
import com.xa.heard.ui.school.bean.TeachingSessionDeviceTimeBean
import com.xa.heard.ui.school.dialog.ChooseDateDialog
import com.xa.heard.ui.school.presenter.TeachingSessionManagePresenter
import com.xa.heard.ui.school.view.TeachingSessionManageView
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.EmptyLayout
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_teaching_session_manage.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 授课管理：按日期查看班级的授课
 */
class TeachingSessionManageActivity : AActivity(),TeachingSessionManageView, EmptyLayout.EmptyRetry {

    companion object {
        /**
         * pageType defaults to 3. With 2, only sessions created by the current user can be opened,
         * and a change event closes this screen.
         */
        @JvmStatic
        fun toInstance(context: Context, classBean: ManageCreateClassBean, pageType: Int = 3) {
            val intent = Intent(context, TeachingSessionManageActivity::class.java)
            intent.putExtra("classBean", classBean)
            intent.putExtra("pageType", pageType)
            context.startActivity(intent)
        }
    }

    /**
     * Read on first use; the non-null assertion throws if the starter did not pass "classBean".
     */
    internal val classBean: ManageCreateClassBean by lazy { intent?.getParcelableExtra<ManageCreateClassBean>("classBean")!! }
    private val pageType: Int by lazy {
        // Falls back to 3 when the extra is absent.
        intent?.getIntExtra("pageType",3) ?: 3
    }
    lateinit var teachingSessionManagePresenter: TeachingSessionManagePresenter

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_teaching_session_manage)
        teachingSessionManagePresenter = TeachingSessionManagePresenter.newInstance(this)
        teachingSessionManagePresenter.setmContext(this)
        // Paired with unregister in onDestroy; without it receiveTeachingSessionChangeEvent never
        // fires.
        EventBus.getDefault().register(this)
        RvUtil.initRvLinear(rv_detail, mContext)
        // The adapter reads tabRmsCoursewareBeans, so refilling that list and notifying the
        // adapter updates the rows.
        rv_detail.adapter = tabRmsCoursewareAdapter
    }

    private fun initListener() {
        initTitleBar(mContext.getString(R.string.make_class_content_manage))
        mTitleBar?.setRightText(mContext.getString(R.string.tv_select_date))
        mTitleBar?.onClick(
            {
                // Ignores the tap when AntiShake's check reports it as a repeat.
                if (AntiShake.instance().check(mTitleBar)) {
                    return@onClick
                }
                var orgId = User.orgId()
                // The dialog starts from the current selection; its result replaces selectDate,
                // but only the first chosen date is shown and searched.
                ChooseDateDialog.build(orgId,mContext,false, selectDate = selectDate
                ){
                    selectDate.clear()
                    selectDate.addAll(it)
                    tv_date_name.text = selectDate.first().showDateStringStudentAction
                    teachingSessionManagePresenter.searchByDate(classBean,selectDate.first())
                }
            },
            {
                finish()
            }
        )

        // Tapping the bar reloads the day already selected.
        bar_teaching_session_manage?.setOnClickListener(fun(v: View?) {
            teachingSessionManagePresenter.searchByDate(classBean,selectDate.first())
        })

        tv_prev_day.setOnClickListener {
            var date = selectDate.first()
            var calendar = Calendar.getInstance().apply {
                this.time = date.date
            }
            // Calendar rolls over months and years, so going back one day from 1 March gives the
            // last day of February.
            calendar.add(Calendar.DAY_OF_YEAR,-1)
            selectDate.clear()
            selectDate.add(DateBean(calendar.time))
            tv_date_name.text = selectDate.first().showDateStringStudentAction
            teachingSessionManagePresenter.searchByDate(classBean,selectDate.first())
        }

        tv_next_day.setOnClickListener {
            var date = selectDate.first()
            var calendar = Calendar.getInstance().apply {
                this.time = date.date
            }
            calendar.add(Calendar.DAY_OF_YEAR,1)
            selectDate.clear()
            selectDate.add(DateBean(calendar.time))
            tv_date_name.text = selectDate.first().showDateStringStudentAction
            teachingSessionManagePresenter.searchByDate(classBean,selectDate.first())
        }

        tabRmsCoursewareAdapter.setOnItemClickListener { adapter, view, position ->
            var tabRmsCoursewareBean = tabRmsCoursewareBeans[position]
            // In pageType 2, opening a session whose userId differs from the logged-in uid only
            // shows a toast.
            if (pageType == 2 && tabRmsCoursewareBean.userId != User.uid()){
                StandToastUtil.showNewMsg("您只能编辑您创建的授课")
                return@setOnItemClickListener
            }
            JoinTeachingSessionActivity.toInstance(mContext,pageType,tabRmsCoursewareBean,classBean)
        }

        refreshLayout?.setOnRefreshListener {
            retry()
        }
    }

    /**
     * Starts at today. Handlers replace the contents rather than the list, and every search reads
     * first().
     */
    val selectDate = mutableListOf(
        DateBean(
            Date()
        )
    )
    private val tabRmsCoursewareBeans = arrayListOf<TabRmsCoursewareBean>()
    private val tabRmsCoursewareAdapter = TabResCourseAdapter(tabRmsCoursewareBeans)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initListener()
        tv_date_name.text = selectDate.first().showDateStringStudentAction
        teachingSessionManagePresenter.searchByDate(classBean,selectDate.first())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the selection kept in CreateListenTaskActivity's shared companion list when this
        // screen is destroyed.
        CreateListenTaskActivity.mTempSelectResAll.clear()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveTeachingSessionChangeEvent(event: TeachingSessionChangeEvent) {
        // In pageType 2 a change closes the screen; otherwise the current day is reloaded.
        if (pageType==2){
            finish()
        }else{
            retry()
        }
    }

    override fun callbackSearchByDate(data: TeachingSessionDeviceTimeBean?) {
        // Stops the pull-to-refresh spinner whether or not data arrived.
        refreshLayout?.finishRefresh()
        var tabRmsCoursewareBes = data?.tabRmsCoursewares
        // When data is null, the previous rows, device name and bar contents stay as they were.
        data?.let {
            tv_device_name?.text = data.deviceName
            tabRmsCoursewareBeans.clear()
            tabRmsCoursewareBeans.addAll(data.tabRmsCoursewares)
            tabRmsCoursewareAdapter.notifyDataSetChanged()
            bar_teaching_session_manage?.updateTeachingSessionList(selectDate.first().date,tabRmsCoursewareBeans)
        }
        // Online, the empty layout shows the empty-list message; offline, it shows the no-network
        // view, whose retry calls this activity's retry().
        if (isOnline()){
            emptyLayout?.isEmpty(
                tabRmsCoursewareBeans,
                mContext.getString(R.string.question_bank_is_null),
            )
        }else{
            emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error),this)
        }
        // Runs last, so it overrides the visibility set above: the layout shows when data or its
        // course list is null or empty.
        if (data==null || tabRmsCoursewareBes.isNullOrEmpty()){
            emptyLayout?.visibility = View.VISIBLE
        }else{
            emptyLayout?.visibility = View.GONE
        }
    }

    override fun retry() {
        teachingSessionManagePresenter.searchByDate(classBean,selectDate.first())
    }

    /**
     * Reloads each time the screen comes back to the foreground, for example after returning from
     * JoinTeachingSessionActivity.
     */
    override fun onResume() {
        super.onResume()
        retry()
    }
}
