package com.xa.heard.ui.listeningtask.view

import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.view.AppView

/**
 * 班级添加选中的学生
 */
interface AddStudentToTaskView: AppView {
    /**
     * Paging values for the student search are returned as strings, not numbers.
     */
    fun getLimit():String
    fun getStart():String
    /**
     * An empty list with showNetError true marks a failed request rather than an empty result.
     */
    fun getStudentListData(student_list:List<SearchStudentListResponse.Student>,showNetError:Boolean)
    fun getStudentGroupList(group_list:List<SearchStudentListResponse.StudentGroup>,showNetError:Boolean)
}
