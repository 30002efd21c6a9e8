/*
 * Screen contract that receives subject names and ids and a teacher search result, is told to
 * refresh its upload button or show a network error, and exposes two nullable values.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.view.AppView

interface EditTeacherInfoFirstTipView : AppView {
    fun resultSubject(subjectNames: String, subjectIds: String)
    fun searchTeacherCallback(data: SearchTeacherHomeResponse.DataBean)
    fun notifyUploadBtnState()
    fun showNetError()
    val intentTeacherTel: String?
    val intentTeacherOrgId: String?
}
