/*
 * Fetches the teacher resource list and passes it to a UTeacherResView after showing loading.
 * Loading is hidden and a list is delivered in get, in over on failure and in fail for code 50001.
 * The list is empty when the response has no data or the request failed.
 */
package com.xa.heard.ui.school.presenter

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.school.view.UTeacherResView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.MyTeacherResponse

class UTeacherResPresenter : APresenter<UTeacherResView>() {

    companion object {
        fun newInstance(): UTeacherResPresenter {
            return UTeacherResPresenter()
        }

        fun newInstance(v: UTeacherResView): UTeacherResPresenter {
            return UTeacherResPresenter().also {
                it.mView = v
            }
        }
    }


    fun requestTeacherResData() {
        //显示loading
        mView.showLoadView()
        Request.request(
            HttpUtil.resource().teacherRes(),
            "\u83b7\u53d6\u6559\u5e08\u8d44\u6e90\u5217\u8868\u4fe1\u606f",
            object : Result<ResultBean<List<MyTeacherResponse.DataBean.TeacherListBean>>>() {
                override fun get(response: ResultBean<List<MyTeacherResponse.DataBean.TeacherListBean>>?) {
                    mView.hideLoadView()
                    mView.callbackTeacherResData(response?.data ?: arrayListOf())

                }

                // Success needs nothing here because get already delivered the data; failure
                // clears the view with an empty list.
                override fun over(success: Boolean) {
                    when {
                        success -> {
                        }
                        else -> {
                            mView.hideLoadView()
                            mView.callbackTeacherResData(arrayListOf())
                        }
                    }
                }

                // Code 50001 gets the same empty-list handling before the base class decides the
                // return value.
                override fun fail(errCode: Int, errMsg: String?): Boolean {
                    if (errCode == 50001) {
                        mView.hideLoadView()
                        mView.callbackTeacherResData(arrayListOf())
                    }
                    return super.fail(errCode, errMsg)
                }
            })
    }


}
