/*
 * Loads two lists for a teacher screen: the student groups and the teacher resource topics. Each
 * request shows the view's loader and sends its call through Request.request with a Result
 * callback. When the response or its data is missing, the view gets an empty list instead. The
 * loader is hidden in get, or in over when success is false.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.NTeacherResourceView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse

class NTeacherResourcePresenter: APresenter<NTeacherResourceView>() {

    companion object{
        fun newInstance(): NTeacherResourcePresenter {
            return NTeacherResourcePresenter()
        }

        /**
         * Only this factory assigns mView. The no-argument factory leaves it for the caller to set
         * before any request method runs.
         */
        fun newInstance(v: NTeacherResourceView): NTeacherResourcePresenter {
            val m = NTeacherResourcePresenter()
            m.mView = v
            return m
        }
    }

    fun requestFocusOnStudentData(){
        mView.showLoadView()
        Request.request(HttpUtil.user().searchStudentList("", "0", "1000"),
            "查询学生及分组列表", object : Result<SearchStudentListResponse>() {
                override fun get(response: SearchStudentListResponse?) {
                    mView.hideLoadView()
                    // A response with ret false or null data still produces a callback, with an
                    // empty list. The view is called both here and on failure in over.
                    if (response != null && response.ret && response.data != null) {
                        mView.callbackStudentGroupList(
                            response.data?.group_list
                                ?: ArrayList<SearchStudentListResponse.StudentGroup>()
                        )
                    } else {
                        mView.callbackStudentGroupList(
                            ArrayList<SearchStudentListResponse.StudentGroup>()
                        )
                    }
                }

                override fun over(success: Boolean) {
                    // On failure the view also receives an empty group list, matching the fallback
                    // used in get.
                    if (!success) {
                        mView.hideLoadView()
                        mView.callbackStudentGroupList(ArrayList<SearchStudentListResponse.StudentGroup>())
                    }
                }
            })
    }

    /**
     * 获取教师资源目录主题内容
     */
    fun requestTeacherResTopicData(){
        mView.showLoadView()
        Request.request(HttpUtil.resource().queryTeacherContent(), "获取教师资源目录", object : Result<QueryTeacherResContentResponse>(){
            override fun get(response: QueryTeacherResContentResponse?) {
                mView.hideLoadView()
                mView.callbackTeacherContent(
                    response?.
                    data ?: ArrayList<QueryTeacherResContentResponse.DataBean>()
                )
            }

            // Unlike the student request, failure here only hides the loader and delivers no
            // content callback.
            override fun over(success: Boolean) {
                if (!success)mView.hideLoadView()
            }

        })
    }
}
