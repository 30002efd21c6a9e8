/*
 * Callbacks for the schedule screen: it receives one task's detail response, which may be null.
 */
package com.xa.heard.ui.listeningtask.view

import com.xa.heard.utils.rxjava.response.SearchTaskInfoResponse
import com.xa.heard.view.AppView

interface TaskScheduleView: AppView {
    fun searchTaskInfo(searchTaskInfoResponse: SearchTaskInfoResponse?)
}
