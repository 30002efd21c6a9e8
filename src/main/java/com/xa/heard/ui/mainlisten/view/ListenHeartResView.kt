/*
 * Callbacks for a push-list request: a failure message, or a push list that may be null.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.model.bean.AiPushListBean
import com.xa.heard.view.AppView

interface ListenHeartResView : AppView {
    fun showRequestResListFail(data: String)
    fun backPushListSuccess(data: AiPushListBean?)
}
