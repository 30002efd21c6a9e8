/*
 * Each callback receives a String message for the create or update result.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.view.AppView

interface StudentActionEditView : AppView {
    fun responseCreateStudentAction(msg: String)

    fun responseUpdateStudentAction(errorMsg: String)
}
