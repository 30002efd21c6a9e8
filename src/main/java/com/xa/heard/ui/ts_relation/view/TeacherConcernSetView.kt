/*
 * Contract for a teacher's follow settings: it receives the teacher data and whether phone and job
 * id are open.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.view.AppView

interface TeacherConcernSetView : AppView{
    fun searchTeacherCallback(data: SearchTeacherHomeResponse.DataBean)
    fun focusSettingResult(phoneOpen: Boolean, jobIdOpen: Boolean, success: Boolean)
}
