/*
 * Contract for the organisation teacher list: it receives the teacher list or a
 * network-disconnected signal.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.FindTeacherListResponse
import com.xa.heard.view.AppView

interface OrgListDataView: AppView {
    /**
     * 网络断开
     */
    fun netWorldError()

    fun initTeacherListData(list: MutableList<FindTeacherListResponse.TeacherData>)
}
