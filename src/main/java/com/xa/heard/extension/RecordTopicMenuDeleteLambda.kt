/*
 * Callback with no arguments that only shows the delete-success toast when invoked.
 */
package com.xa.heard.extension

import com.xa.heard.R
import com.xa.heard.utils.rxjava.ToastUtil

internal object RecordTopicMenuDeleteLambda : () -> Unit {
  override fun invoke() {
    ToastUtil.show(R.string.delete_success)
  }
}
