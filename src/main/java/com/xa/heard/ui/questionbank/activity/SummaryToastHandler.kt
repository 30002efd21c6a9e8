/*
 * Shows the fixed summary toast string and ignores the task id it receives.
 */
package com.xa.heard.ui.questionbank.activity

import com.xa.heard.R
import com.xa.heard.utils.StandToastUtil

internal object SummaryToastHandler : (String) -> Unit{
    override fun invoke(taskId: String) = StandToastUtil.showNewMsg(R.string.tv_sumary)
}
