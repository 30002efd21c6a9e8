/*
 * Receives a Dialog and leaves it untouched, so invoking it has no effect.
 */
package com.xa.heard.extension

import android.app.Dialog

internal object ShowChannelMoreDialogLambda : (Dialog) -> Unit {
  override fun invoke(dialog: Dialog) {
  }
}
