package com.xa.heard.extension

/**
 * No-op callback.
 */
internal object ShowChannelMoreLambda3 : () -> Unit {
  override fun invoke() {
  }
}
