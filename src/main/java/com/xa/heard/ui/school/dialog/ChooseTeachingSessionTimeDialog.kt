/*
 * Shows a bottom dialog for picking a start and end time for a teaching session on one class and
 * date, checked against the other sessions already booked that day. build constructs the dialog
 * and then calls findViews, initListeners and requestData in that order. requestData hides the
 * dialog, fetches the day's sessions through searchByDate, refills rvList (which the adapter also
 * shows) and shows the dialog again. On submit, the chosen TimeBean reaches the callback only if
 * it is non-empty and overlaps no session in rvList.
 */
package com.xa.heard.ui.school.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.ui.school.adapter.TeachingSessionSelectTimeAdapter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.TabRmsCoursewareBean
import com.xa.heard.ui.school.bean.TeachingSessionDeviceTimeBean
import com.xa.heard.ui.school.bean.TimeBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.res.TeachingSessionTimeSearchByDateResponse
import com.xa.heard.widget.dialog.BottomDialog

import org.greenrobot.eventbus.EventBus

class ChooseTeachingSessionTimeDialog private constructor(
    val orgId: Long,
    context: Context,
    private val sessionId: String = "",
    private val titleString: String,
    private val classId: String,
    private val date: DateBean,
    var timeBean: TimeBean,
    private val chooseTimeBeanCallback: (TimeBean) -> Unit
) : BottomDialog(context) {
    /**
     * Holds the booked sessions for the date, minus the one being edited. The adapter shows this
     * same list and checkTime tests against it, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val rvList: MutableList<TabRmsCoursewareBean> = ArrayList()
    private lateinit var rvContent: RecyclerView
    private lateinit var title: TextView
    private lateinit var btnRefresh: Button
    private lateinit var timeSelect: View
    lateinit var startTime: TextView
    lateinit var endTime: TextView
    private lateinit var submitView: View
    private lateinit var mAdapter: TeachingSessionSelectTimeAdapter

    private fun dismissDialog() {
        if (isShowing) dismiss()
    }

    /**
     * Returns true when the chosen range overlaps any session in list. A session is clear only
     * when both ends fall before its start or both fall after its end. Because before and after
     * are strict, touching ends count as overlap. Example: 9:00–9:30 against a 9:15–10:00 session:
     * the end is not before 9:15 and the start is not after 10:00, so the result is true. An empty
     * list gives false.
     */
    fun checkTime(timeBean: TimeBean, list: List<TabRmsCoursewareBean>): Boolean {
        val startTime = timeBean.start
        val endTime = timeBean.end
        list.forEach {
            val courseStartTime = it.startDate
            val courseEndTime = it.endDate
            if (!(startTime.before(courseStartTime) && endTime.before(courseStartTime) || startTime.after(
                    courseEndTime
                ) && endTime.after(courseEndTime))
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Hides the dialog while loading and shows it again in the callback, posting the loading state
     * on and off around the request. A failed request leaves the list empty, but the dialog still
     * appears.
     */
    fun requestData() {
        dismissDialog()

        // 开始加载
        EventBus.getDefault().post(LoadingStateEvent(true))
        searchByDate(classId, date) { teachingSessionDeviceTimeBean ->
            rvList.clear()
            rvList.addAll(
                teachingSessionDeviceTimeBean?.tabRmsCoursewares?.filter { it.id.toString() != sessionId } ?: ArrayList()
            )
            mAdapter.notifyDataSetChanged()
            // 加载完成
            EventBus.getDefault().post(LoadingStateEvent(false))
            show()
        }
    }

    fun findViews() {
        val layInflater = LayoutInflater.from(context)
        val view = layInflater.inflate(R.layout.dialog_choose_teaching_session_time, null)
        rvContent = view.findViewById(R.id.rv_content)
        title = view.findViewById(R.id.tv_title)
        btnRefresh = view.findViewById(R.id.btn_refresh)
        timeSelect = view.findViewById(R.id.ll_time)
        startTime = view.findViewById(R.id.tv_start_time)
        endTime = view.findViewById(R.id.tv_end_time)
        submitView = view.findViewById(R.id.tv_submit)
        setContentView(view)
        title.text = if (titleString.isEmpty()) context.getString(R.string.select_time) else {
            titleString
        }

        RvUtil.initRvLinear(rvContent, context)

        mAdapter = TeachingSessionSelectTimeAdapter(rvList)
        rvContent.adapter = mAdapter
    }

    fun initListeners() {
        startTime.text = timeBean.startTime
        endTime.text = timeBean.endTime
        btnRefresh.setOnClickListener {
            requestData()
        }
        timeSelect.setOnClickListener {
            // The picker's result replaces timeBean and both labels are refreshed, so the submit
            // checks use the range that is shown.
            dialogChooseTimePeriodShort(context, false, timeBean, "") { newShowPeriod, _ ->
                timeBean = newShowPeriod
                startTime.text = timeBean.startTime
                endTime.text = timeBean.endTime
            }
        }
        submitView.setOnClickListener {
            // Equal start and end strings mean a zero-length range, which is rejected before the
            // overlap check.
            if (timeBean.startTime == timeBean.endTime) {
                StandToastUtil.showNewMsg(context.getString(R.string.play_time_min_1_minutes))
                return@setOnClickListener
            }
            if (checkTime(timeBean, rvList)) {
                StandToastUtil.showNewMsg(context.getString(R.string.time_same_with_other))
                return@setOnClickListener
            }
            chooseTimeBeanCallback.invoke(timeBean)
            dismiss()
        }
    }

    companion object {
        fun build(
            orgId: Long,
            context: Context,
            titleString: String = "",
            sessionId: String = "",
            classId: String,
            date: DateBean,
            timeBean: TimeBean,
            chooseTimeBeanCallback: (TimeBean) -> Unit
        ): ChooseTeachingSessionTimeDialog {
            // Passes the dialog a copy of timeBean, so the caller's object is not the one the
            // dialog holds. The caller gets the final value only through the callback.
            val dialog = ChooseTeachingSessionTimeDialog(
                orgId,
                context,
                sessionId,
                titleString,
                classId,
                date,
                timeBean.copy(),
                chooseTimeBeanCallback
            )
            // This order is required: findViews assigns the lateinit views and adapter that
            // initListeners and requestData use.
            dialog.findViews()
            dialog.initListeners()
            dialog.requestData()
            return dialog
        }
    }

    private fun searchByDate(
        classId: String,
        date: DateBean,
        callback: (TeachingSessionDeviceTimeBean?) -> Unit,
    ) {
        Request.request(
            HttpUtil.res().teachingSessionTimeSearchByDate(date.paramDateString, classId),
            "使用日期搜索授课时间",
            object : Result<TeachingSessionTimeSearchByDateResponse>() {
                override fun over(success: Boolean) {
                    // A failed request calls back here with null. A successful one reports through
                    // get with response.data.
                    if (!success) {
                        callback(null)
                    }
                }

                override fun get(response: TeachingSessionTimeSearchByDateResponse) {
                    callback(response.data)
                }
            }
        )
    }
}
