/*
 * Delivers the StudentActionBean list found for a chosen date.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.view.AppView

interface StudentActionShowManageView : AppView {
    fun responseStudentActionByDate(data: List<StudentActionBean>)
}
