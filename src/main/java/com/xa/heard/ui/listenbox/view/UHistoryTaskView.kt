/*
 * Delivers history task items for a device the implementer supplies on request, or signals an
 * error with an update flag.
 */
package com.xa.heard.ui.listenbox.view

import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.utils.rxjava.response.HistoryTaskListResponse
import com.xa.heard.view.AppView

interface UHistoryTaskView: AppView {

    fun responseHistoryTaskData(list: List<HistoryTaskListResponse.DataBean.ItemBean>)

    fun getCheckHistoryTaskListDevice():DevicesBean?

    fun requestHistoryError(hasUpdate: Boolean)

}
