/*
 * Handles the result of an add request. When get receives a non-null response with ret true, it
 * shows the add-success toast and runs onChange. over dismisses the dialog whatever success is.
 */
package com.xa.heard.extension

import android.app.Dialog
import com.xa.heard.R
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil

internal class RecordTopicMenuAddResult(
  private val onChange: () -> Unit,
  private val dialog: Dialog
) : Result<ResultBean<String>>() {
  override fun get(response: ResultBean<String>?) {
    response?.run {
      if (ret) {
        ToastUtil.show(R.string.family_add_success)
        onChange()
      }
    }
  }

  override fun over(success: Boolean) {
    dialog.dismiss()
  }
}
