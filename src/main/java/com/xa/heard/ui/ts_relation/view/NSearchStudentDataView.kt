/*
 * Contract for paged student search: the view supplies start and limit as strings and receives the
 * results together with a network-error flag.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.view.AppView

interface NSearchStudentDataView : AppView {

    fun getStart(): String?
    fun getLimit(): String?
    fun callbackQueryStudentListData(
        list: List<SearchStudentListResponse.Student>,
        showNetError: Boolean
    )
}
