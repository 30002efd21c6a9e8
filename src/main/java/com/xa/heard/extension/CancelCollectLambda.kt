/*
 * Callback taking a Boolean result that ignores the value and does nothing.
 */
package com.xa.heard.extension

internal object CancelCollectLambda : (Boolean) -> Unit {
  override fun invoke(result: Boolean) {
  }
}
