/*
 * Presenter for the student message history and for reporting that a message recording has been
 * played. Both calls go through Request.request, and the results come back through a Result
 * callback. The history call always ends in showLeaveMessage: a parsed list on success, or an
 * empty list when the response is missing, not ok, has no items, or the request fails. The read
 * report is fire-and-forget and calls the caller's lambda only on an ok response.
 */
package com.xa.heard.ui.questionbank.presenter

import android.text.TextUtils
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.questionbank.view.LeaveMessageView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.questionbank.StuLeaveMessageResponse
import org.json.JSONObject

class LeaveMessagePresenter : APresenter<LeaveMessageView>() {

    companion object {
        /**
         * The factory without a view leaves mView unset, so it has to be assigned before any
         * request method runs.
         */
        fun newInstance() = LeaveMessagePresenter()
        fun newInstance(leaveMessageView: LeaveMessageView): LeaveMessagePresenter {
            var leaveMessagePresenter = LeaveMessagePresenter()
            leaveMessagePresenter.mView = leaveMessageView
            return leaveMessagePresenter
        }
    }

    /*=========== 查询留言推送的历史记录 ==============*/
    fun requestLeaveMessagePushHistory(start: Int, limit: Int) {

        // Paging values are sent as strings; start is the offset and limit is the page size.
        var call = HttpUtil.user().selectLeaveMessagePushHistory(start.toString(), limit.toString())
        Request.request(call, "学生查询留言", object : Result<StuLeaveMessageResponse>() {
            override fun get(response: StuLeaveMessageResponse?) {
                mView.hideLoadView()
                if (response != null && response.ret) {
                    // If data or items is null, the let block is skipped and the code falls
                    // through to show an empty list.
                    response.data?.items?.let { items ->
                        val itemsNew = ArrayList<StuLeaveMessageResponse.StuLeaveMessageBean>()

                        response.data?.items?.forEach {

                            // Only type 0 and 3 entries have their content parsed as a JSON
                            // object. Missing keys default to "" or 0; for example, content
                            // {"name":"a"} gives resId "", resNme "a", duration 0.
                            if (it.type == 0 || it.type == 3) {
                                val leaveMessageContent = JSONObject(it.content)
                                it.resId = if (leaveMessageContent.has("res_id")) leaveMessageContent.getString("res_id") else ""
                                it.resNme = if (leaveMessageContent.has("name")) leaveMessageContent.getString("name") else ""
                                it.duration = if (leaveMessageContent.has("duration")) leaveMessageContent.getInt("duration") else 0
                            }
                        }
                        // The same item objects, now with the parsed fields filled in, are passed
                        // to the view.
                        mView.showLeaveMessage(response.data?.items
                                ?: ArrayList())
                        return
                    }
                    mView.showLeaveMessage(ArrayList())
                } else {
                    mView.showLeaveMessage(ArrayList())
                }
            }

            override fun over(success: Boolean) {
                // A failed request also gives an empty list, so the view gets a result on every
                // path.
                if (!success) mView.showLeaveMessage(ArrayList())
            }
        })
    }


    /*=========== 上报留言推送录音已读状态 ==============*/
    fun reportVoiceHaveRead(taskId: String?, stuId: String, success: () -> Unit) {
        // A null or empty taskId returns without a request, and success is not called.
        if (TextUtils.isEmpty(taskId)) return
        val call = HttpUtil.user().pushLeaveSelectOption(taskId, "", stuId)
        Request.request(call, "上报录音已读状态", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                // success runs only when the server reports ret true; a failure is ignored because
                // over does nothing.
                if (response != null && response.ret) success()
            }

            override fun over(success: Boolean) {}
        })
    }

}
