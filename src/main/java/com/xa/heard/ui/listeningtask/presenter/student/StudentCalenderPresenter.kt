/*
 * Drives a student's listening-task calendar view through two requests to the same children-task
 * endpoint. One request filters by month and turns each task's date span into day markers. The
 * other filters by a single date and passes the task list through. Both show the loading view
 * first and hide it either in get or, when get never ran, in over(false). Every method reads
 * mView, so the presenter is built through newInstance.
 */
package com.xa.heard.ui.listeningtask.presenter.student

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.utils.DateUtils
import com.xa.heard.ui.listeningtask.view.student.StudentCalenderView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.response.study.SearchChildrenTaskResponse

class StudentCalenderPresenter : APresenter<StudentCalenderView>() {

    /**
     * Sends month in the month slot with a null date, so the server returns that month's tasks.
     * The result is reduced to a set of marked days, not a task list.
     */
    fun searchMonthTaskList(
        month: String,
        status: Int,
        stuId: Long,
        start: Int,
        limit: Int
    ) {
        mView.showLoadView()
        Request.request(
            HttpUtil.resource()
                .searchChildrenListenTask(status, stuId, start, limit, month, null),
            "",
            object : com.xa.heard.utils.rxjava.Result<SearchChildrenTaskResponse>() {
                override fun get(response: SearchChildrenTaskResponse) {
                    mView.hideLoadView()
                    if (response.ret && response.data != null) {
                        // Each day between a task's startTime and endTime, as returned by
                        // DateUtils, becomes a key with value "1". A task spanning three days adds
                        // three keys, and days shared by overlapping tasks collapse into one key.
                        val hashMap = HashMap<String, String>()
                        for (data in response.data) {
                            val betweenDateString =
                                DateUtils.getBetweenDateString(
                                    data.taskInfo.startTime,
                                    data.taskInfo.endTime
                                )
                            betweenDateString.forEach {
                                hashMap[it] = "1"
                            }
                        }
                        // The view is told only when ret is true and data is non-null, so a failed
                        // lookup leaves existing marks untouched.
                        mView.insertMarkData(hashMap)
                    }
                }

                // When the request succeeds, get has already hidden the loading view, so only the
                // failure path hides it here.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * This mirrors searchMonthTaskList but fills the date slot and leaves month null.
     */
    fun searchDateTaskList(
        date: String,
        status: Int,
        stuId: Long,
        start: Int,
        limit: Int
    ) {
        mView.showLoadView()
        Request.request(
            HttpUtil.resource()
                .searchChildrenListenTask(status, stuId, start, limit, null, date),
            "",
            object : com.xa.heard.utils.rxjava.Result<SearchChildrenTaskResponse>() {
                override fun get(response: SearchChildrenTaskResponse) {
                    mView.hideLoadView()
                    if (response.ret && response.data != null) {
                        mView.searchTaskList(response.data ?: arrayListOf())
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    companion object {
        /**
         * The view is attached right after construction so the request callbacks can reach it.
         */
        fun newInstance(v: StudentCalenderView): StudentCalenderPresenter {
            return StudentCalenderPresenter().apply {
                this.mView = v
            }
        }
    }
}
