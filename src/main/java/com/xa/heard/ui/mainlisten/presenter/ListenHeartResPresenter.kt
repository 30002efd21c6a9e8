/*
 * Requests audio recommendations for a given duration for the current user and org, showing a
 * loading view until the request ends. On success, test users get the data unchanged, while other
 * users get every item marked as purchased before the view receives it.
 */
package com.xa.heard.ui.mainlisten.presenter

import com.xa.heard.R
import com.xa.heard.model.bean.AiPushListBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.mainlisten.view.ListenHeartResView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User

class ListenHeartResPresenter : APresenter<ListenHeartResView>() {

    fun searchListenHeartResList(duration: Int) {
        // Only a uid of exactly 0 takes the error path.
        if (User.uid() != null && User.uid() == 0L) {
            (mView as ListenHeartResView).showRequestResListFail(mContext.getString(R.string.user_error))
        } else {
            mView.showLoadView()
            val uid = User.uid()!!
            val orgId = User.orgId().toString()
            val template = User.template()
            val observable = HttpUtil.resource().getAiPushList(uid, duration, orgId, template, 0, 0)
            Request.request(
                observable,
                "根据时长获取音频资源推荐",
                object : Result<ResultBean<AiPushListBean>>() {
                    override fun get(response: ResultBean<AiPushListBean>?) {
                        if (response != null && response.ret) {
                            val data: AiPushListBean = response.data!!
                            // Test users receive the items exactly as returned.
                            if (User.isTestUser()) mView.backPushListSuccess(data)
                            else {
                                val handleTeamList = ArrayList<ResBean.ItemsBean>()
                                data.items.forEach {
                                    // Every item gets purchased = 1; the rebuilt list keeps the
                                    // same items in the same order.
                                    it.purchased = 1
                                    handleTeamList.add(it)
                                }
                                data.items = handleTeamList
                                mView.backPushListSuccess(data)
                            }
                        }
                    }

                    // Runs on success and failure alike; a failed or rejected response only hides
                    // the loader.
                    override fun over(success: Boolean) {
                        mView.hideLoadView()
                    }
                })
        }
    }

    companion object {
        /**
         * Creates the presenter and attaches the view before any request.
         */
        fun newInstance(v: ListenHeartResView): ListenHeartResPresenter {
            val presenter = ListenHeartResPresenter()
            presenter.mView = v
            return presenter
        }
    }
}
