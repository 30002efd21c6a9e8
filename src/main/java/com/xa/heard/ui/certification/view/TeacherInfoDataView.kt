/*
 * Like TeacherConfirmDataView, except that resultSubject takes names first and ids second, so
 * callers must keep that argument order.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.view.AppView

interface TeacherInfoDataView : AppView {
    fun notifyUploadBtnState():Boolean
    fun showNetError(show: Boolean)
    fun resultPeriod(period: String)
    fun resultSubject(
        subNames: String,
        subIds: String
    )
}
