/*
 * Presenter for the listening-task edit screen. It sends create, update, status-change, delete and
 * resource-lookup requests, shows the view's loader around each one, and reports results through
 * view callbacks. It also holds the form's picks (subject code, daily count, end time, play
 * frequency), which the bottom-sheet dialogs update. createStudyTask and the full updateStudyTask
 * read mPlayFrep when called, so a frequency picked before them is the one sent. In each request
 * callback, get handles the response, while over(false) at least hides the loader.
 */
package com.xa.heard.ui.listeningtask.presenter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.ldf.calendar.model.CalendarDate
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.listentask.UpdateTaskNameEvent
import com.xa.heard.extension.showEveryDayPlaySelectBottomDialog
import com.xa.heard.extension.showRemoteControlSelectBottomDialog
import com.xa.heard.extension.showSelectFrequencyBottomDialog
import com.xa.heard.extension.showTaskTypeSelectBottomDialog
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.bean.StudyTaskBean
import com.xa.heard.ui.listeningtask.view.EditListenTaskView
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CreateStudyTaskResult
import com.xa.heard.utils.shared.task.TeacherCreateConfigShared

import org.greenrobot.eventbus.EventBus

class EditListenTaskPresenter : APresenter<EditListenTaskView>() {

    /**
     * Null until createStudyTask or the full updateStudyTask runs. It is rebuilt on each of those
     * calls before the request goes out, whatever the server answers.
     */
    private var saveStudyTaskBean: StudyTaskBean? = null

    fun getSaveStudyTaskBean() = saveStudyTaskBean

    companion object {
        const val TASK_RELEASE = "y"//y发布、n不发布
        const val TASK_DON_PUBLISH = "n"

        fun newInstance(v: EditListenTaskView) = EditListenTaskPresenter().apply {
            mView = v
        }
    }

    /**
     * 发布点播任务
     */
    fun createStudyTask(resIds: String, task_name: String, org_id: Long, start_time: String, end_time: String, task_type: Int, task_status: String,
                        task_demand: String, student_ids: String, student_groups: String, res_name: String, daily_quantity: Int, subjectCode: Int,
                        duration: Int, groupList: String,
    ) {
        // The snapshot stores the frequency as mPlayFrep + 1, so the dialog's 0-based index
        // becomes 1-based, the same value the request sends.
        saveStudyTaskBean = StudyTaskBean(task_name, start_time, end_time, task_type, task_status, task_demand, res_name, daily_quantity, duration, groupList, mPlayFrep + 1)
        mView?.showLoadView()
        Request.request(HttpUtil.resource().createTask(resIds, task_name, org_id, start_time, end_time, task_type, task_status, task_demand, student_ids,
            student_groups, res_name, daily_quantity, subjectCode, duration, groupList, mPlayFrep + 1, 1, "0"), "创建听学任务", object : Result<CreateStudyTaskResult>() {
            override fun get(response: CreateStudyTaskResult?) {
                mView?.hideLoadView()
                // A null response, ret false, or err_code "50001" are all reported as failure with
                // id 0L. So "50001" counts as failure even when ret is true.
                if (response == null || !response.ret || (TextUtils.equals(response.err_code, "50001"))) {
                    mView.onCreateType(false, response?.err_msg, 0L)
                } else {
                    // On success the response's data is handed to the view as the third argument.
                    mView.onCreateType(response.ret, response.err_msg ?: "", response.data)
                }
            }

            // This path only hides the loader. The view gets onCreateType only from get.
            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                }
            }
        })
    }

    /**
     * 更新点播任务
     */
    fun updateStudyTask(resIds: String, task_id: Long, task_name: String, start_time: String, end_time: String, task_type: Int, task_status: String,
                        task_demand: String, student_ids: String, student_groups: String, res_name: String, daily_quantity: Int, telecontrol_btn: Int, duration: Int, groupList: String) {
        mView.showLoadView()
        saveStudyTaskBean = StudyTaskBean(task_name, start_time, end_time, task_type, task_status, task_demand, res_name, daily_quantity, duration, groupList, mPlayFrep + 1)
        Request.request(HttpUtil.resource().updateTask(resIds, task_id, task_name, start_time, end_time, task_type, task_status, task_demand, student_ids,
            student_groups, res_name, daily_quantity, telecontrol_btn, duration, groupList, mPlayFrep + 1, 1), "更新听学任务", object : Result<CreateStudyTaskResult>() {
            override fun get(response: CreateStudyTaskResult?) {
                mView.hideLoadView()
                // response?.ret passes null when the response is null, so the view must accept a
                // nullable result.
                mView.onUpdateTask(response?.ret)
            }

            // Here a failed request also reports onUpdateTask(false), unlike createStudyTask.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.onUpdateTask(false)
                }
            }
        })
    }

    /**
     * Overload that changes only the task status. A null id or status is rejected at once, with no
     * request and no loader.
     */
    fun updateStudyTask(task_id: Long?, task_status: String?) {
        if (task_id == null || task_status == null) {
            mView.onUpdateTaskStatus(false)
            return
        }
        mView?.showLoadView()
        Request.request(HttpUtil.resource().updateTask(task_id, task_status), "修改发布状态", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                mView?.hideLoadView()
                mView.onUpdateTaskStatus(response?.ret)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                }
            }
        })
    }

    /**
     * 删除任务
     */
    fun delStudyTask(task_id: Long?) {
        // A null id reports failure without touching the network.
        if (task_id == null) {
            mView.onDelTaskStatus(false)
            return
        }
        mView?.showLoadView()
        Request.request(HttpUtil.resource().delStudyTask(task_id), "删除听学任务", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                mView?.hideLoadView()
                mView.onDelTaskStatus(response?.ret)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                }
            }
        })
    }

    /**
     * Subject code, not a dialog index. The dialog result is stored as which + 2, so index 0
     * becomes code 2, and getSelectSubjectString maps codes 2 and 3 to their own labels.
     */
    var selectSpinner = 2
    /**
     * Daily play count, 1-based (which + 1), first read from TeacherCreateConfigShared.
     */
    var selectEveryDay = TeacherCreateConfigShared.getDailyViewSave()
    /**
     * Stays empty until showSelectDayPlayBottomDialog runs, which then fills it.
     */
    var endTime = ""
    /**
     * The getter returns mPlayFrep + 1, but the setter stores the value unchanged. Setting 3
     * therefore reads back as 4.
     */
    var playFrequency: Int
        set(value) {
            mPlayFrep = value
        }
        get() = mPlayFrep + 1


    /**
     * 0-based index from the frequency dialog. Every request and snapshot sends it plus one.
     */
    private var mPlayFrep = 0

    /**
     * 选择学科
     */
    fun showSelectSubjectBottomDialog(tv: TextView) {
        mContext.showRemoteControlSelectBottomDialog(selectSpinner) {
            val (which, text) = it
            tv.setTextColor(Color.rgb(0, 0, 0))
            tv.text = text
            selectSpinner = which + 2
        }
    }

    /**
     * 选择任务类型
     */
    fun showSelectTaskTypeBottomDialog(tv: TextView, selectCode: Int) {
        mContext.showTaskTypeSelectBottomDialog(selectCode) {
            val (which, text) = it
            tv.text = text
            mView.updateSelectTaskType(which)
        }
    }

    /**
     * 选择每日播放数量，并计算结束日期
     */
    fun showSelectDayPlayBottomDialog(tv: TextView, time: TextView) {
        // Defaults the end time to one day ahead before the dialog opens, so endTime is set even
        // if no choice is made.
        if (endTime.isEmpty()) {
            endTime = TimeUtils.getNowDateAfterForDay(1)
        }
        mContext.showEveryDayPlaySelectBottomDialog(selectEveryDay) {
            val (which, text) = it
            tv.setTextColor(Color.rgb(0, 0, 0))
            tv.setText(text)
            selectEveryDay = which + 1
            // With no resources selected, the end date is one day ahead and the day count shown is
            // 1.
            if (mView.getSelectResCount() == 0) {
                val endDate = TimeUtils.getNowDateAfterForDay(1)
                time.text =
                    mContext.getString(R.string.time_cs_calculation).replace("-", endDate.split(" ")[0]).replace("*", "1")
                endTime = endDate
            } else {
                // Ceiling division of resource count by daily count. For example, 7 resources at 3
                // a day: vat = 1, then (7 - 1) / 3 = 2, plus 1 gives 3 days. For 6 resources, vat
                // = 0, giving 2 days.
                val vat = mView.getSelectResCount() % selectEveryDay
                val day = (mView.getSelectResCount() - vat) / selectEveryDay + if (vat == 0) 0 else 1
                val endDate = TimeUtils.getNowDateAfterForDay(day)
                endTime = endDate
                // In the template string, every "-" is replaced by the date part before the first
                // space, and "*" by the day count.
                time.text = mContext.getString(R.string.time_cs_calculation).replace("-", endDate.split(" ")[0]).replace("*", day.toString())
            }
        }
    }

    /**
     * Codes 2 and 3 have their own labels. Any other code falls back to the encyclopedia label.
     */
    fun getSelectSubjectString(code: Int): String {
        return when (code) {
            2 -> AApplication.getTxtString(R.string.chinese_listen)
            3 -> AApplication.getTxtString(R.string.english_listen)
            else -> AApplication.getTxtString(R.string.encyclopedia_listen)
        }
    }

    /**
     * 选择播放频次
     */
    fun showSelectPlayFrequencyDialog(tv: TextView) {
        // The current index is passed in as the preselected option. The chosen index replaces it.
        mContext.showSelectFrequencyBottomDialog(mPlayFrep) {
            val (which, text) = it
            tv.text = text
            mPlayFrep = which
        }
    }

    /**
     * 获取资源详细信息
     */
    fun getResById(id: String?) {
        // A null id returns silently, with no loader or callback.
        if (id == null) {
            return
        }
        mView?.showLoadView()
        Request.request(HttpUtil.resource().getResById(id), "", object : Result<ResultBean<ResBean.ItemsBean>>() {
            override fun get(response: ResultBean<ResBean.ItemsBean>?) {
                mView?.hideLoadView()
                // On success, posts UpdateTaskNameEvent with the resource name, or "" when data or
                // name is null. Nothing is sent to the view.
                if (response?.ret == true) {
                    EventBus.getDefault().post(UpdateTaskNameEvent(response.data?.name ?: ""))
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                }
            }
        })
    }

    /**
     *  获取今天结束时间
     */
    fun getToDayEndTime(): String {
        // Appends 23:59:59 to the zero-padded year-month-day form of a newly built CalendarDate.
        return "${formatRequestDateData(CalendarDate())} 23:59:59"
    }


    /**
     * Pads month and day below 10 with a leading zero, so month 3, day 7 gives "-03-07". A null
     * date yields "".
     */
    private fun formatRequestDateData(time: CalendarDate?): String {
        if (time == null) return ""
        var data = time.year.toString() + "-"
        data += if (time.month < 10) {
            "0" + time.month.toString() + "-"
        } else {
            time.month.toString() + "-"
        }
        data += if (time.day < 10) {
            "0" + time.day
        } else {
            time.day
        }
        return data
    }


}
