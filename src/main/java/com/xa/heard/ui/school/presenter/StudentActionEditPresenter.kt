/*
 * Creates or updates a student action from the edit screen's choices and reports the server's
 * message to a StudentActionEditView. Both request methods first merge the chosen clock times into
 * the chosen date range, then send every setting as a string and handle the reply in an anonymous
 * Result. A 40003 error is turned into readable text by stripping brackets and equals signs, shown
 * as a toast and passed to the view. Other errors only hide the loading view.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.bean.TimeBean
import com.xa.heard.ui.school.view.StudentActionEditView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import java.util.Date

class StudentActionEditPresenter : APresenter<StudentActionEditView>() {

    companion object {
        /**
         * mView is set before returning, since every callback reaches the view through it.
         */
        fun newInstance(v: StudentActionEditView): StudentActionEditPresenter {
            val mPresenter = StudentActionEditPresenter()
            mPresenter.mView = v
            return mPresenter
        }
    }


    /**
     * Every number is sent as its decimal string, e.g. classId 12 becomes "12". The date range and
     * clock times go out through showCycleTime's paramStartDate/paramEndDate and showPeriod's
     * paramStartTime/paramEndTime.
     */
    fun requestCreateStudentAction(classId: Long, className: String, deviceId: Long,
                                   actionName: String, currentClassifyPosition: Int,
                                   studentIds: String, studentCount: Int,
                                   currentTypePosition: Int, showCycleTime: TimeBean,
                                   showPeriod: TimeBean, weekdaysToRequestString: String,
                                   minute: Int, currentAudioPlayStartSettingsPosition: Int,
                                   currentAudioPlayOrderPosition: Int, taskDemand: String,
                                   duration: Int) {
        // Seconds are zeroed first so the times copied below fall on whole minutes.
        showPeriod.start.seconds = 0
        showPeriod.end.seconds = 0

        // Keeps showCycleTime.start's day but replaces its clock time with showPeriod.start's. For
        // example, a cycle start at 00:00 with a period start of 08:30:00 becomes that day at
        // 08:30:00. The deprecated Date setters work in the default time zone.
        val start: Date = showCycleTime.start
        start.hours = showPeriod.start.hours
        start.minutes = showPeriod.start.minutes
        start.seconds = showPeriod.start.seconds

        // The same merge for the end, so the cycle's last day takes the period's end time, e.g.
        // 17:45:00.
        val end: Date = showCycleTime.end
        end.hours = showPeriod.end.hours
        end.minutes = showPeriod.end.minutes
        end.seconds = showPeriod.end.seconds


        mView?.showLoadView()
        Request.request(
                HttpUtil.res().studentActionAdd(deviceId.toString(), actionName,
                        currentTypePosition.toString(), currentClassifyPosition.toString(),
                        classId.toString(), className, studentIds,
                        studentCount.toString(), minute.toString(), showCycleTime.paramStartDate,
                        showCycleTime.paramEndDate, showPeriod.paramStartTime, showPeriod.paramEndTime,
                        weekdaysToRequestString, "", currentAudioPlayStartSettingsPosition.toString(),
                        currentAudioPlayOrderPosition.toString(), taskDemand, duration.toString()),
                "创建学生活动", object : Result<HttpResponse>() {
            // A reply hands err_msg to responseCreateStudentAction, the same callback that
            // receives the cleaned 40003 text below.
            override fun get(response: HttpResponse) {
                mView?.hideLoadView()
                mView?.responseCreateStudentAction(response.err_msg)
            }

            // over(false) only hides the loading view here; no fallback value reaches the view.
            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                }
            }

            // Returns true only for 40003 after handling it; any other code returns false with
            // just the loading view hidden.
            override fun fail(errCode: Int, errMsg: String?): Boolean {
                mView?.hideLoadView()

                when (errCode) {
                    // Example: "{name=[required]}" loses its brackets to become "name=required",
                    // then "name required". If errMsg is null, the let block is skipped, so there
                    // is no toast and no view callback, yet true is still returned.
                    40003 -> {
                        // strip map/list brackets from the server message before showing it
                        errMsg?.replace("{", "")?.replace("[", "")
                                ?.replace("}", "")?.replace("]", "")
                                ?.replace("=", " ")?.let {

                                    StandToastUtil.showNewMsg(it)

                                    mView?.responseCreateStudentAction(it)

                                }

                        return true
                    }
                    else -> return false
                }

            }
        })

    }


    /**
     * Mirrors requestCreateStudentAction, adding actionId as the first argument of
     * studentActionUpdate and reporting through responseUpdateStudentAction.
     */
    fun requestUpdateStudentAction(actionId: String, classId: Long, className: String, deviceId: Long,
                                   actionName: String, currentClassifyPosition: Int, studentIds: String,
                                   studentCount: Int, currentTypePosition: Int,
                                   showCycleTime: TimeBean, showPeriod: TimeBean,
                                   weekdaysToRequestString: String, minute: Int,
                                   currentAudioPlayStartSettingsPosition: Int,
                                   currentAudioPlayOrderPosition: Int,
                                   taskDemand: String, duration: Int) {

        // Same minute rounding and date merge as in creation: showCycleTime's days keep their date
        // and take showPeriod's hours and minutes.
        showPeriod.start.seconds = 0
        showPeriod.end.seconds = 0

        val start: Date = showCycleTime.start
        start.hours = showPeriod.start.hours
        start.minutes = showPeriod.start.minutes
        start.seconds = showPeriod.start.seconds

        val end: Date = showCycleTime.end
        end.hours = showPeriod.end.hours
        end.minutes = showPeriod.end.minutes
        end.seconds = showPeriod.end.seconds

        mView?.showLoadView()
        Request.request(
                HttpUtil.res().studentActionUpdate(actionId.toString(), deviceId.toString(),
                        actionName, currentTypePosition.toString(), currentClassifyPosition.toString(),
                        classId.toString(), className, studentIds, studentCount.toString(),
                        minute.toString(), showCycleTime.paramStartDate, showCycleTime.paramEndDate,
                        showPeriod.paramStartTime, showPeriod.paramEndTime, weekdaysToRequestString,
                        "", currentAudioPlayStartSettingsPosition.toString(),
                        currentAudioPlayOrderPosition.toString(), taskDemand, duration.toString()),
                "更新学生活动", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                mView?.hideLoadView()
                mView?.responseUpdateStudentAction(response.err_msg)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()

                }
            }

            // As in creation, a null errMsg on 40003 gives no toast and no view callback but still
            // returns true.
            override fun fail(errCode: Int, errMsg: String?): Boolean {
                mView?.hideLoadView()

                when (errCode) {
                    40003 -> {
                        // strip map/list brackets from the server message before showing it
                        errMsg?.replace("{", "")?.replace("[", "")
                                ?.replace("}", "")?.replace("]", "")
                                ?.replace("=", " ")?.let {
                                    StandToastUtil.showNewMsg(it)
                                    mView?.responseUpdateStudentAction(it)

                                }

                        return true
                    }
                    else -> return false
                }
            }
        })
    }


}
