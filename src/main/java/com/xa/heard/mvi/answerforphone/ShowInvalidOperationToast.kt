/*
 * Shows a toast with the invalid-operation string resource, resolved through the application
 * context.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.utils.StandToastUtil

suspend fun showInvalidOperationToast() {
    StandToastUtil.showMsg(AApplication.context.getString(R.string.invalid_operation_text))
}
