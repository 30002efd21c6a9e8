/*
 * Getters let a presenter read org, teacher and classify ids, all as Strings, and the current
 * directory list from the view; responseDirectoryList returns fetched directories.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.utils.rxjava.response.ChildrenDirResponse
import com.xa.heard.view.AppView

interface MyResourceView : AppView {
    fun getThisOrgId(): String
    fun getDirectoryList(): MutableList<ChildrenDirResponse.DataBean.ClassifyListBean>
    fun responseDirectoryList(data: MutableList<ChildrenDirResponse.DataBean.ClassifyListBean>)
    fun getTeacherName(): String
    fun getTeacherId(): String
    fun getClassifyId(): String

}
