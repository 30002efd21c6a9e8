/*
 * Loads the history tasks of one device, ten at a time, and passes them to the view. The view
 * supplies the device and shows or hides a loading indicator. Each item is flagged when it has
 * more than three task sources. A failed request is reported with a flag saying whether it was the
 * first page.
 */
package com.xa.heard.ui.listenbox.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.UHistoryTaskView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.HistoryTaskListResponse
import com.xa.heard.utils.shared.User

class UHistoryTaskPresenter : APresenter<UHistoryTaskView>() {

    /**
     * 请求历史任务表数据
     */
    fun requestHistoryTaskList(startNum: Int) {
        // Without a bound view there is nowhere to read the device from or report to, so no
        // request is made.
        if (mView == null) {
            return
        }
        val device = mView.getCheckHistoryTaskListDevice()
        mView.showLoadView()
        // The page size is fixed at 10 and `startNum` is the offset. For example, `startNum` 20
        // asks for the third page.
        Request.request(HttpUtil.device().historyTaskList(device?.id.toString(), User.orgId().toString(), 10, startNum)
                , "历史任务列表", object : Result<HistoryTaskListResponse>() {
            override fun get(response: HistoryTaskListResponse?) {
                mView.hideLoadView()
                // An empty or failed response is sent as an empty list here, once.
                if (response == null || !response.ret || response.data == null || response.data!!.items.isEmpty()) {
                    mView.responseHistoryTaskData(ArrayList())
                    return
                }
                if (response != null && response.data != null && response.data!!.items != null) {
                    for (item: HistoryTaskListResponse.DataBean.ItemBean in response.data!!.items) {
                        // For example, 4 sources set `more` to true and exactly 3 set it to false.
                        item.more = item.task_source_list.size > 3
                    }
                }
                mView.responseHistoryTaskData(response?.data?.items ?: ArrayList())
            }

            // The loading view is hidden here only on failure, because the success path hides it
            // in `get`. `startNum == 0` tells the view whether the first page failed or a later
            // one did.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.requestHistoryError(startNum == 0)
                }
            }
        })
    }

    companion object {

        fun newInstance(): UHistoryTaskPresenter {
            return UHistoryTaskPresenter()
        }

        fun newInstance(view: UHistoryTaskView): UHistoryTaskPresenter {
            val presenter = UHistoryTaskPresenter()
            presenter.mView = view
            return presenter
        }
    }
}
