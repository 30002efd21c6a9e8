/*
 * Same shape as OldUserCertificationView: upload-button state, network error, period, then subject
 * ids followed by names.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.view.AppView

interface TeacherConfirmDataView : AppView {
    fun notifyUploadBtnState():Boolean
    fun showNetError(show: Boolean)
    fun resultPeriod(period: String)
    fun resultSubject(
        subIds: String,
        subNames: String
    )
}
