/*
 * Contract for the teacher-resource screen, which receives a mutable list of teacher content and
 * the list of student groups.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.view.AppView

interface NTeacherResourceView : AppView {

    fun callbackTeacherContent(data: MutableList<QueryTeacherResContentResponse.DataBean>)
    fun callbackStudentGroupList(group_list: List<SearchStudentListResponse.StudentGroup>)
}
