/*
 * On a delete response, runs deleteSuccess, shows the delete-success toast, then dismisses the
 * dialog. The response content is never inspected.
 */
package com.xa.heard.extension

import android.app.Dialog
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.ToastUtil

internal class ResMoreMenuDeleteLambda(
  private val deleteSuccess: () -> Unit,
  private val dialog: Dialog
) : (HttpResponse) -> Unit {
  override fun invoke(response: HttpResponse) {
    deleteSuccess.invoke()
    ToastUtil.show(R.string.delete_success)
    dialog.dismiss()
  }
}
