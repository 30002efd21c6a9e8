/*
 * Contract for group management: students outside and inside the group arrive as separate mutable
 * lists, and failures arrive as a message.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse
import com.xa.heard.view.AppView

interface StudentGroupManageView : AppView {
    fun unJoinGroupStudents(list: MutableList<QueryStudentDatasResponse.Student>)
    fun inJoinGroupStudents(list: MutableList<QueryStudentDatasResponse.Student>)
    fun requestError(errMsg: String)
}
