/*
 * Loads a student action's audio details for one date and reports a finished playback, passing
 * results to a StudentActionDetailStudentView. newInstance attaches the view, then each request
 * method starts a call through Request.request and handles the reply in an anonymous Result. Every
 * view call goes through the nullable mView, so a missing view just skips that update.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.StudentActionStudentInfoBean
import com.xa.heard.ui.school.view.StudentActionDetailStudentView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.res.StudentActionDetailSearchByIdResponse

class StudentActionDetailStudentPresenter : APresenter<StudentActionDetailStudentView>() {

    companion object {
        fun newInstance(v: StudentActionDetailStudentView): StudentActionDetailStudentPresenter {
            val mPresenter = StudentActionDetailStudentPresenter()
            mPresenter.mView = v
            return mPresenter
        }
    }


    /**
     * Shows the loading view, then queries by id and the date's paramDateString. A reply hides the
     * view and passes its data; a failed finish hides it and passes null instead.
     */
    fun requestStudentActionAudio(currentDate: DateBean, id: String) {

        mView?.showLoadView()
        Request.request(
                HttpUtil.res().studentActionInfoSearch(id, currentDate.paramDateString),
                "获取详细班级信息", object : Result<StudentActionDetailSearchByIdResponse>() {
            override fun get(response: StudentActionDetailSearchByIdResponse) {
                mView?.hideLoadView()
                mView?.responseStudentActionAudio(response.data)

                // Checked after the data is delivered, so for error code 40004 the view gets the
                // response data before deletedActivity.
                if (response.err_code == "40004") {
                    mView?.deletedActivity()
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                    mView?.responseStudentActionAudio(null)
                }
            }
        })
    }


    /**
     * Sends the item's id as a string without touching the loading view; both callbacks are empty,
     * so the view hears nothing back.
     */
    fun requestStudentActionAudioPlayEnd(item: StudentActionStudentInfoBean) {

        Request.request(HttpUtil.res().studentActivityAudioPlayCompleted(item.id.toString()),
                "学生班级活动播放完毕增加次数", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {


            }

            override fun over(success: Boolean) {
            }
        })
    }


}
