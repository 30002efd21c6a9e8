/*
 * Receives the teacher list, which is empty whenever the request fails.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.view.AppView

interface UTeacherResView : AppView {
    fun callbackTeacherResData(data: List<MyTeacherResponse.DataBean.TeacherListBean>)
}
