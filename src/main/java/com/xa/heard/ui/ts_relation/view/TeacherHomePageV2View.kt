/*
 * Contract for the second teacher home page: the view supplies values taken from its intent and
 * receives the teacher data, the follow result with a count, and network errors.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.view.AppView

interface TeacherHomePageV2View : AppView{

    fun getIntentTeacherTel(): String?
    fun getIntentSelfOpen(): Boolean
    fun getIntentTeacherOrgId(): String?
    fun getIntentTeacherAuditId(): String?

    fun searchTeacherCallback(data: SearchTeacherHomeResponse.DataBean)

    fun attendTeacherSuccess(success: Boolean, count: Int)

    fun showNetError()

}
