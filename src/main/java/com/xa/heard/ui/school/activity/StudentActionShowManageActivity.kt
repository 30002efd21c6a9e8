/*
 * Shows one class's student actions for a single selected day and lets a teacher step a day back
 * or forward, add a new action, or open one to edit or view. The presenter is asked for the
 * selected day and the class id on resume, on each day button, on pull-to-refresh and on retry.
 * Each answer comes back through responseStudentActionByDate, which refills the shared
 * studentActions list that the adapter draws and chooses between the list, the empty message and
 * the no-network view. selectDate always holds exactly one DateBean, and classBean comes from the
 * extra that toInstance puts.
 */
package com.xa.heard.ui.school.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.isEmpty
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.school.adapter.StudentActionShowManageAdapter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.ui.school.presenter.StudentActionShowManagePresenter
import com.xa.heard.ui.school.view.StudentActionShowManageView
import com.xa.heard.utils.RvUtil
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentActionShowManageActivity : AActivity(), StudentActionShowManageView, EmptyLayout.EmptyRetry {

    private lateinit var studentActionShowManagePresenter: StudentActionShowManagePresenter

    /**
     * Read once, on first use, from the "classBean" extra that toInstance writes; later reads
     * return the same object.
     */
    private val classBean by lazy { intent?.getParcelableExtra<ManageCreateClassBean>("classBean")!! }

    /**
     * The adapter is built over this same list instance, so responses clear and refill it in place
     * rather than replacing it.
     */
    val studentActions = ArrayList<StudentActionBean>()

    private val studentActionShowManageAdapter: StudentActionShowManageAdapter by lazy {
        // Both callbacks ignore their first argument. The first one clears swipeOpen on every row
        // and opens the editor for the tapped item with this class.
        StudentActionShowManageAdapter(studentActions,
                { _, shareDirBean ->
                    studentActions.forEach {
                        it.swipeOpen = false
                    }

                    // Redraws so the cleared swipe flags take effect on screen before the next
                    // screen opens.
                    studentActionShowManageAdapter.notifyDataSetChanged()
                    StudentActionEditActivity.toInstance(mContext, classBean, shareDirBean)
                }, { _, shareDirBean ->

            studentActions.forEach {
                // Closes every swiped row before leaving for the detail screen, as the edit callback
                // does.
                it.swipeOpen = false
            }

            studentActionShowManageAdapter.notifyDataSetChanged()
            // The detail screen gets only the item's id, while the editor gets the whole item and
            // the class.
            StudentActionDetailTeacherActivity.toInstance(mContext, shareDirBean.id)
        })
    }

    /**
     * Starts at the current time. The day buttons clear the list and add one new entry, so first()
     * is always the selected day.
     */
    private val selectDate: MutableList<DateBean> = mutableListOf(DateBean(Date()))

    override fun initView() {

        super.initView()
        setContentView(R.layout.activity_student_action_show_manage)

        // The presenter gets the context right after creation, before the day buttons, retry or
        // onResume can call it.
        studentActionShowManagePresenter = StudentActionShowManagePresenter.newInstance(this)
        studentActionShowManagePresenter.setmContext(mContext)

        initTitleBar(mContext.getString(R.string.student_show_manage))

        mTitleBar?.setRightText(mContext.getString(R.string.tv_add))
        mTitleBar?.setLeftClickBack(true)
        mTitleBar?.setRightOnclick(object : TitleBar.RightCallBack {
            override fun onClick() {
                StudentActionEditActivity.toInstance(mContext, classBean)
            }
        })

        RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.rv_student_show), mContext)
        findViewById<RecyclerView>(R.id.rv_student_show).adapter = studentActionShowManageAdapter
        // The label starts on today's date and is rewritten by each day button.
        findViewById<TextView>(R.id.tv_date_name).text = selectDate.first().showDateStringStudentAction
        findViewById<TextView>(R.id.tv_class_name).text = classBean.getGradeClasses()

        initListeners()

    }

    private fun initListeners() {

        // Goes back one day. Calendar.add on DAY_OF_YEAR rolls over month and year, so 1 March
        // becomes the last day of February. The label is then updated and that day is requested.
        findViewById<ImageView>(R.id.tv_prev_day).setOnClickListener {

            val it = selectDate.first()

            val c = Calendar.getInstance()
            c.time = it.date
            c.add(Calendar.DAY_OF_YEAR, -1)

            selectDate.clear()

            val time = c.time
            selectDate.add(DateBean(time))

            findViewById<TextView>(R.id.tv_date_name).text = selectDate.first().showDateStringStudentAction
            studentActionShowManagePresenter.requestStudentActionByDate(selectDate.first(), classBean.id)

        }

        // Goes forward one day the same way, so 31 December becomes 1 January of the next year.
        findViewById<ImageView>(R.id.tv_next_day).setOnClickListener {

            val it = selectDate.first()

            val c = Calendar.getInstance()
            c.time = it.date
            c.add(Calendar.DAY_OF_YEAR, 1)

            selectDate.clear()

            val time = c.time
            selectDate.add(DateBean(time))

            findViewById<TextView>(R.id.tv_date_name).text = selectDate.first().showDateStringStudentAction
            studentActionShowManagePresenter.requestStudentActionByDate(selectDate.first(), classBean.id)

        }

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Pull-to-refresh reloads the selected day through retry. The spinner is stopped in
        // responseStudentActionByDate.
        refreshLayout?.setOnRefreshListener {
            retry()
        }

    }

    override fun initData(savedInstanceState: Bundle?) {

        super.initData(savedInstanceState)

    }

    /**
     * Replaces all rows with data. An empty result shows the empty message when online, or the
     * no-network view with this activity as its retry target when offline.
     */
    override fun responseStudentActionByDate(data: List<StudentActionBean>) {

        // Called on every response, so a spinner started by pull-to-refresh stops whether or not
        // the day has rows.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()

        studentActions.clear()
        studentActions.addAll(data)

        studentActionShowManageAdapter.notifyDataSetChanged()

        if (studentActions.any()) {
            emptyLayout?.visibility = View.GONE
        } else {

            if (isOnline()) {
                emptyLayout?.isEmpty(studentActions, mContext.getString(R.string.student_actions_empty), R.mipmap.icon_student_actions_empty)
            } else {
                emptyLayout?.showNoNet(mContext.getString(R.string.device_history_net_word_error), this)
            }

            emptyLayout?.visibility = View.VISIBLE

        }

    }

    /**
     * Called by the empty layout's retry and by pull-to-refresh. It reloads whichever day is
     * currently selected.
     */
    override fun retry() {
        studentActionShowManagePresenter.requestStudentActionByDate(selectDate.first(), classBean.id)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is reloaded after returning from the edit or detail
        // screen.
        studentActionShowManagePresenter.requestStudentActionByDate(selectDate.first(), classBean.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveStudentActionsChangeEvent(event: StudentActionsChangeEvent) {
    }

    companion object {

        @JvmStatic
        fun toInstance(context: Context, classBean: ManageCreateClassBean) {

            val intent = Intent(context, StudentActionShowManageActivity::class.java)
            intent.putExtra("classBean", classBean)
            context.startActivity(intent)

        }

    }

}
