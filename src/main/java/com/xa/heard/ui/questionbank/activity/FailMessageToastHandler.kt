/*
 * Shows the given message text as a toast via StandToastUtil.
 */
package com.xa.heard.ui.questionbank.activity

import com.xa.heard.utils.StandToastUtil

internal object FailMessageToastHandler : (String) -> Unit{
    override fun invoke(msg: String) = StandToastUtil.showNewMsg(msg)
}
