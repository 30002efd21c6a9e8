/*
 * Declares the contract for a message-pushing screen extending AppView. It receives single leave
 * messages and their history, updates to a message at a position or to the last one, and the
 * result of deleting by task ids. It also receives grouped common-work and questionnaire lists and
 * the function modules to show.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.model.bean.teacherworkbench.FunctionBean
import com.xa.heard.model.network.Commonly
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.utils.rxjava.response.questionbank.SelectLeaveMessageHistoryResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse
import com.xa.heard.view.AppView

interface PushMessageView : AppView {

    /**
     * The position parameter defaults to null, so callers may omit it. How a null position is
     * placed is left to the implementation.
     */
    fun addMessage(mPushMessage: SelectLeaveMessageHistoryResponse.LeaveMessage, position: Int? = null)

    fun addMessageHistory(mHistory: List<SelectLeaveMessageHistoryResponse.LeaveMessage>)

    /**
     * Unlike addMessage, position here has no default and must be passed explicitly, even when it
     * is null.
     */
    fun updateLeaveMessageData(position: Int?, msg: SelectLeaveMessageHistoryResponse.LeaveMessage)

    fun updateLeaveMessageLastData(msg: SelectLeaveMessageHistoryResponse.LeaveMessage)

    fun delLeaveMessageByTaskId(type: Boolean, taskIds: String)

    fun responseCommonlyWorkGroupData(list: ArrayList<CommonlyGroup>)

    fun responseCommonlyWorkListByGroupId(list: ArrayList<Commonly>)

    fun responseQuestionnaireGroupData(list: ArrayList<CommonlyGroup>)

    fun responseQuestionnaireListByGroupId(list: ArrayList<SelectQuestionnaireResponse.Questionnaire>)

    fun initPushMessageAuthorMod(list: ArrayList<FunctionBean>)
}
