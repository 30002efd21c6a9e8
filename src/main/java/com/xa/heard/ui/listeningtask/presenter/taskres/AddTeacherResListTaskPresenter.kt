/*
 * Loads the resources inside one teacher topic and passes them to the view, showing a loading view
 * while the request runs.
 */
package com.xa.heard.ui.listeningtask.presenter.taskres

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.view.taskres.AddTeacherResListTaskView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse

class AddTeacherResListTaskPresenter : APresenter<AddTeacherResListTaskView>() {

    companion object {
        fun newInstance(): AddTeacherResListTaskPresenter {
            return AddTeacherResListTaskPresenter()
        }

        fun newInstance(v: AddTeacherResListTaskView): AddTeacherResListTaskPresenter {
            val presenter = AddTeacherResListTaskPresenter()
            presenter.mView = v
            return presenter
        }
    }

    /**
     * 请求目录下面的资源
     */
    fun requestTeacherResToTopic(topicId: Long) {
        mView.showLoadView()
        Request.request(HttpUtil.resource().searchContentGroupRes(topicId), "查询单个目录下的资源", object : Result<SearchContentGroupResponse>() {
            override fun get(result: SearchContentGroupResponse?) {
                mView.hideLoadView()
                // A null result or null data reaches the view as an empty list.
                mView.callbackTeacherRecordList(result?.data ?: ArrayList())
            }

            // Hides the loading view only when isGet is false; the view gets no list callback in
            // that case.
            override fun over(isGet: Boolean) {
                if (!isGet) {
                    mView.hideLoadView()
                }
            }

        })
    }
}
