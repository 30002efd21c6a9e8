/*
 * Sends create, update and delete requests for a teaching session to the server and reports the
 * outcome through a String callback. Each call shows the loading view first and hides it in get
 * or, on failure, in over. An empty string passed to the callback means success; any other value
 * is the message to show.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.TimeBean
import com.xa.heard.ui.school.view.JoinTeachingSessionView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class JoinTeachingSessionPresenter : APresenter<JoinTeachingSessionView>() {

    companion object {
        /**
         * The view is set here; the callers below use mView?. and skip loading-view updates while
         * it is null.
         */
        fun newInstance(v: JoinTeachingSessionView) =
            JoinTeachingSessionPresenter().apply { mView = v }
    }

    /**
     * 保存新建授课
     */
    fun saveTeachingSessionSetting(
        topicName: String,
        resIds: String,
        resCount: Int,
        selectedClass: ManageCreateClassBean,
        selectedDate: DateBean,
        selectedTime: TimeBean,
        callback: (String) -> Unit
    ) {
        // 起止时间的秒数清零
        selectedTime.start.seconds = 0
        selectedTime.end.seconds = 0
        // The seconds are cleared on the caller's own TimeBean objects before paramStartDate and
        // paramEndDate are read below.
        mView?.showLoadView()
        // Class id and week number are sent as strings; resIds comes before topicName in this
        // call's argument order.
        Request.request(
            HttpUtil.res().teachingSessionResSetting(
                resIds,
                topicName,
                resCount,
                selectedClass.id.toString(),
                selectedDate.paramWeekInt.toString(),
                selectedTime.paramStartDate,
                selectedTime.paramEndDate
            ),
            "保存授课",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    mView?.hideLoadView()
                    // A ret of false passes the server's err_msg, which the caller sees as failure
                    // because it is not empty.
                    if (response.ret) callback("") else callback(response.err_msg)
                }

                override fun over(success: Boolean) {
                    // On a failed request only the loading view is hidden; the callback is not
                    // invoked, so the caller gets no message.
                    if (!success) mView?.hideLoadView()
                }
            })
    }

    /**
     * 更新编辑授课
     */
    fun updateTeachingSessionSetting(
        sessionId: String,
        topicName: String,
        resIds: String,
        resCount: Int,
        selectedClass: ManageCreateClassBean,
        selectedDate: DateBean,
        selectedTime: TimeBean,
        callback: (String) -> Unit
    ) {
        // 起止时间的秒数清零
        selectedTime.start.seconds = 0
        selectedTime.end.seconds = 0
        mView?.showLoadView()
        // Same parameters as the save call, with the session id added first so the server updates
        // an existing session.
        Request.request(
            HttpUtil.res().teachingSessionResSettingUpdate(
                sessionId,
                resIds,
                topicName,
                resCount,
                selectedClass.id.toString(),
                selectedDate.paramWeekInt.toString(),
                selectedTime.paramStartDate,
                selectedTime.paramEndDate
            ),
            "更新授课",
            object : Result<HttpResponse>() {
                // As with save and delete, a failed ret passes the server's error message to callback.
                override fun get(response: HttpResponse) {
                    mView?.hideLoadView()
                    if (response.ret) callback("") else callback(response.err_msg)
                }

                override fun over(success: Boolean) {
                    // As in save, a failed request only hides the loading view and never calls
                    // callback.
                    if (!success) mView?.hideLoadView()
                }
            })
    }

    /**
     * Deletes a session by id; unlike save and update, the callback is also invoked when the
     * request itself fails.
     */
    fun deleteTeachingSessionSetting(sessionId: String, callback: (String) -> Unit) {
        mView?.showLoadView()
        Request.request(HttpUtil.res().teachingSessionResSettingDelete(sessionId), "删除授课", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                mView?.hideLoadView()
                if (response.ret) callback("") else callback(response.err_msg)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                    // The message comes from string resources through mContext, so a non-empty
                    // text reaches the caller as a failure.
                    callback.invoke(mContext.getString(R.string.join_teaching_session_fail_delete))
                }
            }
        })
    }
}
