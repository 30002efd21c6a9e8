/*
 * Fetches the resources inside one directory of an organization and reports them to
 * TeacherTopicResView. requestTeacherTopicResById shows loading, queries by orgId and classifyId,
 * then passes res_list on. It passes an empty list when the response or its data is null, so the
 * view never gets null.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.view.TeacherTopicResView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.ResInDirResponse

/**
 * 教师-"题库管理"二级界面，属于对应课本版本的教材目录
 */
class TeacherTopicResPresenter: APresenter<TeacherTopicResView>(){
    /**
     * 查询单个目录下资源
     */
    fun requestTeacherTopicResById(orgId: Long, classifyId: String){
        mView.showLoadView()
        Request.request(HttpUtil.res().queryResInDir(orgId, classifyId),
                "查询单个目录下的资源",
                object : Result<ResInDirResponse>(){
                    override fun get(response: ResInDirResponse?) {
                        mView.hideLoadView()
                        mView.callbackTeacherTopicResData(response?.data?.res_list ?: ArrayList())
                    }

                    override fun over(success: Boolean) {
                        if(!success){ mView.requestDataError() }
                    }

                    // Error code 50001 also reports requestDataError to the view. The base fail
                    // result is still returned, so its own handling is kept.
                    override fun fail(errCode: Int, errMsg: String?): Boolean {
                        if(errCode == 50001){ mView.requestDataError() }
                        return super.fail(errCode, errMsg)
                    }
                })
    }

    companion object {
        /**
         * This overload leaves mView unset, and requestTeacherTopicResById uses mView without a
         * null check, so a view must be assigned first.
         */
        fun newInstance()= TeacherTopicResPresenter()
        fun newInstance(v: TeacherTopicResView)= TeacherTopicResPresenter().apply { mView = v }
    }
}
