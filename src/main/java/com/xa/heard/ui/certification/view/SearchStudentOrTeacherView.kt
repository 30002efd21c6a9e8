/*
 * Screen contract filled with student, student-group and teacher lists, an optional province and
 * city pair, and grade, period and subject text, plus a network-error signal.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.model.bean.databasebean.AreaBean
import com.xa.heard.ui.certification.presenter.SearchStudentOrTeacherPresenter
import com.xa.heard.utils.rxjava.response.FindTeacherReponseV2
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.view.AppView

interface SearchStudentOrTeacherView : AppView {

    fun resultStudentList(list: List<SearchStudentListResponse.Student>)
    fun resultStudentGroupList(list: List<SearchStudentListResponse.StudentGroup>)
    /**
     * Teacher results arrive together with a callback type, so the screen can tell which kind of
     * teacher search produced them.
     */
    fun resultTeacherListData(
        list: List<FindTeacherReponseV2.DataBean>,
        callbackType: SearchStudentOrTeacherPresenter.SearchTeacherCallbackType
    )
    fun resultArea( provinceBean: AreaBean?,cityBean: AreaBean?)
    fun netWorldError()
    fun getTeacherListSize():Int

    fun resultGrade(content: String)
    fun resultPeriod(content: String)
    fun resultSubject(content: String)
}
