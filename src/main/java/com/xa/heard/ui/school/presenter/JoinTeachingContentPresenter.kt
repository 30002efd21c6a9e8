/*
 * Loads details for a comma-separated set of resource ids and hands them to the view as a list of
 * TaskContentItemBean. searchResInfo shows the loading view, sends one request, and hands a list
 * to callbackToBeEditedData from either the success or the failure path.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.bean.TaskContentItemBean
import com.xa.heard.ui.school.view.JoinTeachingContentView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchResInfoResponse

class JoinTeachingContentPresenter: APresenter<JoinTeachingContentView>() {

    companion object {
        fun newInstance(v: JoinTeachingContentView) = JoinTeachingContentPresenter().apply {
            mView = v
        }

        fun newInstance() = JoinTeachingContentPresenter()
    }

    /**
     * Results are paired with ids by position: the i-th returned item is given the i-th id from
     * resIds.
     */
    fun searchResInfo(resIds: String) {
        mView.showLoadView()
        val resIdList = resIds.split(",")
        val list = mutableListOf<TaskContentItemBean>()
        // The second argument "0" is passed as given to searchResInfo, and the Chinese string is
        // the request's label.
        Request.request(HttpUtil.resource().searchResInfo(resIds, "0"), "根据资源ids获取资源详情", object : Result<SearchResInfoResponse>() {
            override fun get(response: SearchResInfoResponse?) {
                mView.hideLoadView()
                // If ret is false or data is null, nothing is added, but the view still receives
                // the (empty) list below.
                if (response != null && response.ret && response.data != null) {
                    for (i in 0 until response.data!!.size) {
                        // A poster starting with "https" is kept as is; any other value is treated
                        // as a path and prefixed with the image host.
                        list.add(TaskContentItemBean(
                            resIdList[i],
                            response.data!![i].res_info.name,
                            if (response.data!![i].res_info.poster.startsWith("https")) response.data!![i].res_info.poster else "https://oss-img-bucket.example/${response.data!![i].res_info.poster}",
                            response.data!![i].res_info.duration
                        ))
                    }
                }
                mView.callbackToBeEditedData(list)
            }

            // On a failed request the view gets an empty list, so it is handed a list on this path
            // too.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.callbackToBeEditedData(mutableListOf())
                    mView.hideLoadView()
                }
            }
        })
    }
}
