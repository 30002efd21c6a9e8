/*
 * Delivers resources in a directory or signals that the data request failed.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.utils.rxjava.response.ResInDirResponse
import com.xa.heard.view.AppView

interface TeacherTopicResView : AppView {
    fun callbackTeacherTopicResData(list: List<ResInDirResponse.DataBean.ResListBean>)
    fun requestDataError()
}
