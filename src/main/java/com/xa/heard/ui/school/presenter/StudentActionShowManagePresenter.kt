/*
 * Loads one class's student activities for a chosen date and hands them to
 * StudentActionShowManageView. newInstance attaches the view. requestStudentActionByDate shows the
 * loading view and sends the class id, as a string, together with the date's paramDateString. On a
 * response it hides loading and passes the data on.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.bean.DateBean
import com.xa.heard.ui.school.view.StudentActionShowManageView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.res.StudentActionSearchByDateResponse

/**
 * 体现管理-学生活动
 */
class StudentActionShowManagePresenter : APresenter<StudentActionShowManageView>() {
    fun requestStudentActionByDate(date: DateBean, classId: Long) {
        mView?.showLoadView()
        Request.request(HttpUtil.res().studentActionSearchByDate(classId.toString(), date.paramDateString),
                "使用日期搜索班级活动",
                object : Result<StudentActionSearchByDateResponse>() {
                    override fun get(response: StudentActionSearchByDateResponse) {
                        mView?.hideLoadView()
                        mView?.responseStudentActionByDate(response.data)
                    }

                    // Only a failed request is handled here. Loading is hidden and an empty list
                    // is passed, so the view still receives a list when nothing came back.
                    override fun over(success: Boolean) {
                        if (!success) {
                            mView?.hideLoadView()
                            mView?.responseStudentActionByDate(ArrayList())
                        }
                    }
                })
    }

    companion object {
        fun newInstance(v: StudentActionShowManageView): StudentActionShowManagePresenter{
            return StudentActionShowManagePresenter().apply { mView = v }
        }
    }

}
