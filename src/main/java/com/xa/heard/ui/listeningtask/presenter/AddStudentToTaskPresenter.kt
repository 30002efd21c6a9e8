/*
 * Loads students and class groups for the add-students-to-task screen and hands the lists to
 * AddStudentToTaskView. Each method sends searchStudentList through Request.request and reports
 * results through the view or a callback. The view must be set, as the second newInstance does,
 * before any call. Paging comes from mView.getStart() and mView.getLimit(), except in the
 * fetch-all method, which asks for start "0" and limit "99999" in one request. Group data comes
 * from GroupStudentCache when the cache holds entries, and from the server otherwise.
 */
package com.xa.heard.ui.listeningtask.presenter

import com.xa.heard.extension.delayExecute
import com.xa.heard.model.cache.GroupStudentCache
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listeningtask.activity.AddStudentToTaskActivity
import com.xa.heard.ui.listeningtask.view.AddStudentToTaskView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse

class AddStudentToTaskPresenter : APresenter<AddStudentToTaskView>() {

    companion object {
        fun newInstance() = AddStudentToTaskPresenter()

        /**
         * Assigns mView right away; the no-argument form does not, and every request method reads
         * mView.
         */
        fun newInstance(v: AddStudentToTaskView) = AddStudentToTaskPresenter().apply { mView = v }
    }

    /**
     * 网络请求学生列表
     */
    fun requestStudentData(data: String) {
        // The second argument of getStudentListData is true only from over when success is false;
        // a response with ret false still gives an empty list with false.
        Request.request(HttpUtil.user().searchStudentList(data, mView.getStart(), mView.getLimit()),
                "查询学生及分组列表", object : Result<SearchStudentListResponse>() {

            override fun get(response: SearchStudentListResponse) {
                if (response.ret) {
                    mView.getStudentListData(response.data?.study_list ?: ArrayList(), false)
                } else {
                    mView.getStudentListData(ArrayList(), false)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.getStudentListData(ArrayList(), true)
                }
            }
        })
    }

    /**
     * 网络请求班级列表
     */
    fun requestStudentGroupData() {
        val groups = GroupStudentCache.groups
        // A missing or empty cache starts a cache refresh and also fetches this page directly with
        // empty search text, using only group_list from the response.
        if (groups == null || groups.isEmpty()) {
            GroupStudentCache.refreshGroupStudent()
            Request.request(HttpUtil.user().searchStudentList("", mView.getStart(), mView.getLimit()),
                    "查询学生及分组列表", object : Result<SearchStudentListResponse>() {
                override fun get(response: SearchStudentListResponse) {
                    if (response.ret) {
                        mView.getStudentGroupList(response.data?.group_list ?: ArrayList(), false)
                    } else {
                        mView.getStudentGroupList(ArrayList(), false)
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) mView.getStudentGroupList(ArrayList(), true)
                }
            })
        } else {
            // Cached groups are handed over through delayExecute(400) rather than at once, with
            // false as the second argument in both branches.
            delayExecute(400) {
                //延时进行刷新操作
                if (mView.getStart() == "0") {
                    //只在请求第一页数据时才进行缓存数据的添加
                    mView.getStudentGroupList(GroupStudentCache.getGroupsValues(), false)
                } else {
                    mView.getStudentGroupList(ArrayList(), false)
                }
            }
        }
    }

    /**
     * 所有学生和班级
     */
    fun requestAllStudentAndGroup(onResponse: (List<SearchStudentListResponse.Student>, List<SearchStudentListResponse.StudentGroup>) -> Unit) {
        mView.showLoadView()
        // Search text is read from the static AddStudentToTaskActivity.mEditTextString, not from a
        // parameter, and the fixed "0" and "99999" ask for up to 99999 matches in one page,
        // whatever the view's paging is. The loading view is hidden in get and in a failed over.
        // Every onResponse call receives two lists, which are empty when ret is false or the
        // request fails.
        Request.request(HttpUtil.user().searchStudentList(AddStudentToTaskActivity.mEditTextString, "0", "99999"),
                "查询全部学生及分组列表", object : Result<SearchStudentListResponse>() {
            override fun get(response: SearchStudentListResponse) {
                mView.hideLoadView()
                if (response.ret) {
                    onResponse(response.data?.study_list ?: ArrayList(),
                            response.data?.group_list ?: ArrayList())
                } else {
                    onResponse(ArrayList(), ArrayList())
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    onResponse(ArrayList(), ArrayList())
                }
            }
        })
    }
}
