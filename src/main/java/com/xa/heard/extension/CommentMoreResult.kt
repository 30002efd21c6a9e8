/*
 * Result handler whose over shows the add-success toast only when success is true; get ignores the
 * response.
 */
package com.xa.heard.extension

import com.xa.heard.R
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil

internal class CommentMoreResult : Result<ResultBean<String>>() {
  override fun over(success: Boolean) {
    if (success) {
      ToastUtil.show(R.string.family_add_success)
    }
  }

  override fun get(response: ResultBean<String>?) {
  }
}
