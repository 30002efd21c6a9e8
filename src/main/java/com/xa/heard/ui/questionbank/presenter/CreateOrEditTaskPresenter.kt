/*
 * Drives the screen for creating or editing a listening task by sending create, full update,
 * publish-status update and delete requests and passing each result to the view. Before a create
 * or full update, it stores a StudyTaskBean snapshot that getSaveStudyTaskBean returns later. The
 * subject code lives in mSelectSubject, which the bottom dialog and getSelectSubjectString both
 * write. Each request shows the loader first, then hides it either in get or in over when success
 * is false.
 */
package com.xa.heard.ui.questionbank.presenter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.ldf.calendar.model.CalendarDate
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.showRemoteControlSelectBottomDialog
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.bean.StudyTaskBean
import com.xa.heard.ui.questionbank.view.CreateOrEditTaskView
import com.xa.heard.utils.dialogs.dialogChooseMode
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CreateStudyTaskResult

class CreateOrEditTaskPresenter : APresenter<CreateOrEditTaskView>() {

    companion object {
        /**
         * Sets mView right after construction, so request methods called on the returned instance
         * have a view to report to.
         */
        fun newInstance(v: CreateOrEditTaskView): CreateOrEditTaskPresenter {
            return CreateOrEditTaskPresenter().apply {
                this.mView = v
            }
        }

    }

    fun showSelectSubjectBottomDialog(tv: TextView) {
        // The dialog gets the current code as its preselection, and the callback adds 2 to the
        // chosen position, so position 0 gives 2 and position 1 gives 3, the codes
        // getSelectSubjectString checks.
        mContext.showRemoteControlSelectBottomDialog(mSelectSubject) { (position, content) ->
            tv.setTextColor(Color.rgb(0, 0, 0))
            tv.text = content
            mSelectSubject = position + 2
        }
    }

    /**
     * Last submitted task snapshot; it stays null until createStudyTask or the full
     * updateStudyTask runs, and it is kept whether or not the request succeeds.
     */
    private var studyTaskBean: StudyTaskBean? = null
    var mSelectSubject: Int = 2
    /**
     * Nothing in this class reassigns it, so the play frequency stored and sent as mPlayFrep + 1
     * is 1.
     */
    private var mPlayFrep = 0

    //创建
    fun createStudyTask(
        resIds: String,
        task_name: String,
        org_id: Long,
        start_time: String,
        end_time: String,
        task_type: Int,
        task_status: String,
        task_demand: String,
        student_ids: String,
        student_groups: String,
        res_name: String,
        daily_quantity: Int,
        subjectCode: Int,
        duration: Int,
        groupList: String,
        questionMode: String
    ) {
        mView?.showLoadView()
        // The bean is built before the request so getSaveStudyTaskBean reflects what was
        // submitted; every snapshot built here or in the full update gets true as its last
        // argument.
        studyTaskBean = StudyTaskBean(
            task_name,
            start_time,
            end_time,
            task_type,
            task_status,
            task_demand,
            res_name,
            daily_quantity,
            duration,
            groupList,
            mPlayFrep + 1,
            true
        )
        // The constant 2 after the play-frequency argument is sent the same way by the full
        // updateStudyTask.
        Request.request(
            HttpUtil.resource()
                .createTask(
                    resIds,
                    task_name,
                    org_id,
                    start_time,
                    end_time,
                    task_type,
                    task_status,
                    task_demand,
                    student_ids,
                    student_groups,
                    res_name,
                    daily_quantity,
                    subjectCode,
                    duration,
                    groupList,
                    mPlayFrep + 1,
                    2,
                    questionMode
                ), "创建听练任务", object : Result<CreateStudyTaskResult>() {
                override fun get(response: CreateStudyTaskResult?) {
                    mView?.hideLoadView()
                    // Success requires a non-null response, ret true and err_code not equal to
                    // "50001", so a ret of true carrying that code is still reported as a failure.
                    if (response != null && response.ret && !TextUtils.equals(
                            response.err_code,
                            "50001"
                        )
                    ) {
                        mView.onCreateType(
                            response.ret,
                            response.err_msg ?: "",
                            response.data
                        )
                    } else {
                        // On failure the view gets 0L where the success path passes response.data,
                        // and a null message when the response itself is null.
                        mView.onCreateType(false, response?.err_msg, 0L)
                    }

                }

                // When the request fails, only the loader is hidden and onCreateType is not
                // called.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                    }
                }

            })
    }


    //删除
    fun delStudyTask(task_id: Long?) {
        // A null id is reported as a failure at once, with no loader and no request.
        if (task_id == null) {
            mView.onDelTaskStatus(false)
            return
        }
        mView?.showLoadView()
        Request.request(
            HttpUtil.resource()
                .delStudyTask(task_id), "删除听学任务", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse?) {
                    mView?.hideLoadView()
                    // The value is null when the response is null, so the view receives a nullable
                    // flag rather than false.
                    mView.onDelTaskStatus(response?.ret)
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView?.hideLoadView()
                    }
                }

            })
    }

    //修改
    fun updateStudyTask(task_id: Long?, task_status: String?) {
        // If either argument is null, the view is told the update failed and no request is made.
        if (task_id == null || task_status == null) {
            mView.onUpdateTaskStatus(false)
            return
        }
        mView?.showLoadView()
        Request.request(
            HttpUtil.resource()
                .updateTask(task_id, task_status), "修改发布状态", object : Result<HttpResponse>() {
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
     * 获取当天的结束时间  用于数据接口
     */
    fun getToDayEndTime(): String {
        // Uses the date of a fresh CalendarDate plus a fixed end-of-day time; year Y, month 3, day
        // 7 gives "Y-03-07 23:59:59".
        return formatRequestDateData(CalendarDate()) + " 23:59:59"
    }

    //格式化日历
    private fun formatRequestDateData(date: CalendarDate?): String {
        // A null date yields an empty string instead of throwing.
        if (date == null) return ""
        var startTimeStr = "${date.year}-"
        // The month and day are zero-padded below 10 but the year is not, so month 11 stays "11-"
        // and month 4 becomes "04-".
        startTimeStr += if (date.month < 10) "0${date.month}-" else "${date.month}-"
        startTimeStr += if (date.day < 10) "0${date.day}" else "${date.day}"
        return startTimeStr
    }

    fun getSelectSpinner() = mSelectSubject


    fun getSaveStudyTaskBean(): StudyTaskBean? {
        return studyTaskBean
    }

    /**
     * Also stores the code as the current subject. Any code other than 2 or 3, for example 4 or 0,
     * falls through to the encyclopedia label.
     */
    fun getSelectSubjectString(code: Int): String {
        mSelectSubject = code
        return when (code) {
            2 -> AApplication.getTxtString(R.string.chinese_listen)
            3 -> AApplication.getTxtString(R.string.english_listen)
            else -> AApplication.getTxtString(R.string.encyclopedia_listen)
        }
    }

    /**
     * 发布修改任务
     */
    fun updateStudyTask(
        resIds: String,
        task_id: Long,
        task_name: String,
        start_time: String,
        end_time: String,
        task_type: Int,
        task_status: String,
        task_demand: String,
        student_ids: String,
        student_groups: String,
        res_name: String,
        daily_quantity: Int,
        telecontrol_btn: Int,
        duration: Int,
        groupList: String,
        questionMode: String
    ) {
        mView?.showLoadView()
        studyTaskBean = StudyTaskBean(
            task_name,
            start_time,
            end_time,
            task_type,
            task_status,
            task_demand,
            res_name,
            daily_quantity,
            duration,
            groupList,
            mPlayFrep + 1,
            true
        )
        // Unlike create, it sends task_id and telecontrol_btn in place of org_id and subjectCode.
        Request.request(
            HttpUtil.resource()
                .updateTask(
                    resIds,
                    task_id,
                    task_name,
                    start_time,
                    end_time,
                    task_type,
                    task_status,
                    task_demand,
                    student_ids,
                    student_groups,
                    res_name,
                    daily_quantity,
                    telecontrol_btn,
                    duration,
                    groupList,
                    mPlayFrep + 1,
                    2,
                    questionMode
                ), "更新听练任务", object : Result<CreateStudyTaskResult>() {
                // Passes ret straight to the view without the err_code check that create performs.
                override fun get(response: CreateStudyTaskResult?) {
                    mView.hideLoadView()
                    (mView as CreateOrEditTaskView).onUpdateTask(response?.ret)
                }

                // Unlike create, a failed request here also calls onUpdateTask(false), so the view
                // hears about the failure.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                        (mView as CreateOrEditTaskView).onUpdateTask(false)
                    }
                }

            })

    }

    fun chooseListenMode(selectedMode: String) {
        // Opens the mode dialog with 1 and the current mode. Only the first returned item's
        // content is forwarded, and an empty selection produces no callback.
        mContext.dialogChooseMode(1, selectedMode) { modeList ->
            if (modeList.isNotEmpty()) {
                (mView as CreateOrEditTaskView?)?.callbackSelectMode(modeList.first().content)
            }
        }
    }
}
