/*
 * Fetches the recordings under one recording topic and passes them to the view, with a loading
 * indicator shown while the request is outstanding.
 */
package com.xa.heard.ui.listeningtask.presenter.taskres

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.RecordRes
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddResourceListTaskView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result

class AddResourceListTaskPresenter : APresenter<AddResourceListTaskView>() {

    /**
     * 根据主题id获取录音资源列表
     */
    fun requestTopicRecordData(topicId: String) {
        mView.showLoadView()
        val api = HttpUtil.record()
        val observable = api.getRecords(topicId)
        // On failure, over hides loading and sends an empty list. On success, get does the same
        // with the returned items, where a missing data or items field also becomes an empty list,
        // so the view is never handed null.
        Request.request(observable, "", object : Result<ResultBean<RecordRes>>() {
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.callbackTopicRecordResList(arrayListOf())
                }
            }

            override fun get(`object`: ResultBean<RecordRes>?) {
                mView.hideLoadView()
                mView.callbackTopicRecordResList(`object`?.data?.items ?: arrayListOf())
            }
        })
    }


    companion object {
        /**
         * This form leaves mView unset, so a view must be assigned before requestTopicRecordData
         * runs.
         */
        fun newInstance(): AddResourceListTaskPresenter {
            return AddResourceListTaskPresenter()
        }

        fun newInstance(v: AddResourceListTaskView): AddResourceListTaskPresenter {
            val p = AddResourceListTaskPresenter()
            p.mView = v
            return p
        }

    }
}
