/*
 * Drives the teacher's detail screen for a student action: loading its audio for a date, deleting
 * it, saving a new audio order and reporting finished playback. newInstance attaches the view
 * before any request. Each request method then pairs a server call with an anonymous Result whose
 * get handles a reply and whose over(false) handles failure. The three methods that show the
 * loading view hide it on both of those paths.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.bean.StudentActionStudentInfoBean
import com.xa.heard.ui.school.view.StudentActionDetailTeacherView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.res.StudentActionDetailSearchByIdResponse

class StudentActionDetailTeacherPresenter : APresenter<StudentActionDetailTeacherView>() {

    companion object {
        fun newInstance(v: StudentActionDetailTeacherView): StudentActionDetailTeacherPresenter {
            val mPresenter = StudentActionDetailTeacherPresenter()
            mPresenter.mView = v
            return mPresenter
        }
    }


    /**
     * Same flow as the student presenter: data goes to responseStudentActionAudio on a reply, or
     * null when over reports failure.
     */
    fun requestStudentActionAudio(currentDate: DateBean, id: String) {

        mView?.showLoadView()
        Request.request(
                HttpUtil.res().studentActionInfoSearch(id, currentDate.paramDateString),
                "获取详细班级信息", object : Result<StudentActionDetailSearchByIdResponse>() {
            override fun get(response: StudentActionDetailSearchByIdResponse) {
                mView?.hideLoadView()
                mView?.responseStudentActionAudio(response.data)

                // Runs only after the data has already been handed to the view, so deletedActivity
                // follows it for error code 40004.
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
     * The view gets the reply's ret flag, or false when the call fails, so it always receives a
     * Boolean through responseDeleteStudentAction on these two paths.
     */
    fun requestDeleteStudentAction(id: String) {


        mView?.showLoadView()
        Request.request(
                HttpUtil.res().studentActionDelete(id),
                "删除学生活动",
                object : Result<HttpResponse>() {
                    override fun get(response: HttpResponse) {
                        mView?.hideLoadView()
                        mView?.responseDeleteStudentAction(response.ret)
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            mView?.hideLoadView()
                            mView?.responseDeleteStudentAction(false)
                        }
                    }
                }
        )

    }


    /**
     * Sends the studentIds string as the new order; the view gets ret from the reply, or false on
     * failure.
     */
    fun requestResortAudio(id: String, currentDate: DateBean, studentIds: String) {
        mView?.showLoadView()
        Request.request(HttpUtil.res().studentActionInfoSort(studentIds),
                "修改学生活动音频顺序", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                mView?.hideLoadView()
                mView?.responseResortAudio(response.ret)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView?.hideLoadView()
                    mView?.responseResortAudio(false)
                }
            }
        })
    }


    /**
     * Reports the item's id as finished without showing the loading view; both callbacks are
     * empty, so nothing reaches the view.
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
