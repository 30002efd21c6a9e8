/*
 * Declares one method through which a screen receives the students' leave-message list to show.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.utils.rxjava.response.questionbank.StuLeaveMessageResponse
import com.xa.heard.view.AppView

interface LeaveMessageView : AppView {

    fun showLeaveMessage(list: MutableList<StuLeaveMessageResponse.StuLeaveMessageBean>)
}
