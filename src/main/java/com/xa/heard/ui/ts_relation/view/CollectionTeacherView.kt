/*
 * Contract for the teacher-collection screen: it supplies the phone and student filter and
 * receives the followed-teacher list or a network error.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.FollowTeacherResponse
import com.xa.heard.view.AppView

interface CollectionTeacherView : AppView {

    /**
     * 手机号
     */
    fun getUserPhone(): String?

    /**
     * 筛查的id
     */
    fun getSearchStuId(): String?

    /**
     * 网络断开
     */
    fun netWorldError()

    fun initTeacherListData(list: List<FollowTeacherResponse.FollowTeacherInfoBean>)

}
