/*
 * Loads the teachers followed by the children, optionally filtered by the view's user phone and
 * search student id. It shows a loading view while the request runs, then hands
 * CollectionTeacherView either the list or a network error.
 */
package com.xa.heard.ui.ts_relation.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.ts_relation.view.CollectionTeacherView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.FollowTeacherResponse

class CollectionTeacherPresenter : APresenter<CollectionTeacherView>(){

    companion object{
        fun newInstance(v: CollectionTeacherView): CollectionTeacherPresenter{
            val presenter = CollectionTeacherPresenter()
            presenter.mView = v
            return presenter
        }
    }

    fun getCollectionTeacher() {
        mView.showLoadView()
        // The first argument is null when the view has no phone and "1" otherwise, so that flag
        // tracks whether a phone filter is present.
        Request.request(HttpUtil.user().getTeacherList2(if (mView.getUserPhone() == null) null else "1", mView.getUserPhone(),mView.getSearchStuId()),
                "获取所有孩子关注教师列表", object : Result<FollowTeacherResponse>() {
            override fun get(response: FollowTeacherResponse?) {
            mView.hideLoadView()
            // A null response or null data becomes an empty list, so the view is always
            // initialised with a non-null list.
            mView.initTeacherListData(response?.data?: ArrayList<FollowTeacherResponse.FollowTeacherInfoBean>())
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.netWorldError()
                }
            }
        })
    }
}
