/*
 * Contract for UStudentGroupPresenter: it receives ungrouped and grouped student lists plus
 * boolean results of save and delete.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse
import com.xa.heard.view.AppView

interface UStudentGroupView : AppView {
    fun resultUnGroupStuList(student_list: List<QueryStudentDatasResponse.Student>)
    fun resultInGroupStuList(group_list: List<QueryStudentDatasResponse.Student>)
    fun resultCreateStudentGroupType(type: Boolean)
    fun resultDelStudentGroupType(type: Boolean)
}
