/*
 * Screen contract with two nullable organization getters, plus callbacks for a teacher-add result
 * and network-error visibility.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.view.AppView

interface ConfirmTeacherView : AppView {

    fun getIntentTeacherOrgId(): String?
    fun getIntentTeacherOrgName(): String?

    fun backAddTeacherType(type: Boolean)

    fun showNetError(show: Boolean)
}
