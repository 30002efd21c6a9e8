/*
 * Shows the add-favorite toast and dismisses the captured dialog, whatever Boolean result it
 * receives.
 */
package com.xa.heard.extension

import android.app.Dialog
import com.xa.heard.R
import com.xa.heard.utils.rxjava.ToastUtil

internal class ShowChannelMoreFavoriteLambda(
  private val dialog: Dialog
) : (Boolean) -> Unit {
  override fun invoke(result: Boolean) {
    ToastUtil.show(R.string.add_favorite_success)
    dialog.dismiss()
  }
}
