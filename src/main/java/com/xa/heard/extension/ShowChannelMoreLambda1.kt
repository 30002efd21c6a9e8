package com.xa.heard.extension

/**
 * No-op callback.
 */
internal object ShowChannelMoreLambda1 : () -> Unit {
  override fun invoke() {
  }
}
