/*
 * Drives binding a listen box to a child: the caller searches unbound students, receives stage,
 * grade, class and child choices, reads the box MAC, which may be null, and gets the binding
 * result.
 */
package com.xa.heard.ui.listenbox.view.distribution

import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.view.AppView

interface FamilyBindingBoxView: AppView {

    fun resultSearchUnBindingStuList(stuList: List<FamilyUserResponse.StudentBean>)
    fun choosePeriodCallback(period: String)
    fun chooseGradeCallback(grade: String)
    fun chooseClassCallback(className: String)
    fun chooseChildCallback(studentName: String, studentId: String)
    fun getListenBoxMac(): String?
    fun bindingBoxChildType(bindingType: Boolean)
    fun notifyChildState()

}
