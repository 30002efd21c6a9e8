/*
 * Contract for the teacher home page, which receives possibly null teacher data and an operation
 * result.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.view.AppView

interface TeacherHomePageView : AppView{

    fun searchTeacherHome(dataBean: SearchTeacherHomeResponse.DataBean?)

    fun operateType(type: Boolean)
}
