/*
 * Handles the result of a cancel request. A non-null response with ret true shows the
 * cancel-success toast and triggers onChange. A null response or false ret does neither, while
 * over always dismisses the dialog.
 */
package com.xa.heard.extension

import android.app.Dialog
import com.xa.heard.R
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil

internal class RecordTopicMenuCancelResult(
  private val onChange: () -> Unit,
  private val dialog: Dialog
) : Result<ResultBean<String>>() {
  override fun get(response: ResultBean<String>?) {
    response?.run {
      if (ret) {
        ToastUtil.show(R.string.cancel_success)
        onChange()
      }
    }
  }

  override fun over(success: Boolean) {
    dialog.dismiss()
  }
}
